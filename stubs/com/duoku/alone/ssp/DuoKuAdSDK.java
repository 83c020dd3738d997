/*
 * A single shared instance keeps each shown ad in a list for its kind, so the matching onDestory
 * call can detach it. It also keeps video listeners keyed by the entity object. showVideoImmediate
 * plays only after cacheVideo with that same object and before onDestoryVideo; otherwise it does
 * nothing and sends no failure callback.
 */
package com.duoku.alone.ssp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duoku.alone.ssp.data.NativeADInfo;
import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.InitListener;
import com.duoku.alone.ssp.listener.TimeOutListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad SDK, an ad service that can't be had here. It fetches nothing: each ad is
 * a plain solid-coloured view with a word naming its kind. A banner's load answers on a later turn
 * of the main looper, as a fetch would. A tap on an interstitial or a video closes it, as a player would.
 */
public class DuoKuAdSDK {
    private static final DuoKuAdSDK INSTANCE = new DuoKuAdSDK();

    private final List<View> banners = new ArrayList<>();
    private final List<View> blocks = new ArrayList<>();
    private final List<View> videos = new ArrayList<>();
    private final Map<ViewEntity, CallBackListener> cachedVideos = new HashMap<>();

    public static DuoKuAdSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, InitListener listener) {
        listener.onBack(0, "");
    }

    public void showBannerView(Activity activity, ViewEntity entity, ViewGroup container, TimeOutListener listener) {
        View banner = placeholder(activity, "Banner ad", 0xFF1565C0);
        container.addView(banner);
        banners.add(banner);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(""));
    }

    public void hideBannerView(Activity activity, ViewGroup container) {
        container.removeAllViews();
    }

    public void showBlockView(Activity activity, ViewEntity entity, TimeOutListener listener) {
        View block = placeholder(activity, "Interstitial ad", 0xFF2E7D32);
        block.setOnClickListener(v -> {
            release(v, blocks);
            listener.onClick(1);
        });
        showOver(activity, block, blocks);
        listener.onSuccess("");
    }

    public void cacheVideo(Activity activity, ViewEntity entity, CallBackListener listener) {
        cachedVideos.put(entity, listener);
        listener.onReady();
    }

    public void showVideoImmediate(Activity activity, ViewEntity entity) {
        CallBackListener listener = cachedVideos.get(entity);
        if (listener == null)
            return; // not cached: nothing to play
        View video = placeholder(activity, "Video ad", 0xFFC62828);
        video.setOnClickListener(v -> {
            release(v, videos);
            listener.onComplete();
            listener.onClick(1);
        });
        showOver(activity, video, videos);
    }

    public void showNativeView(Activity activity, ViewEntity entity, NativeADInfo info, TimeOutListener listener) {
        info.container.addView(placeholder(activity, "Native ad", 0xFF6A1B9A));
        listener.onSuccess("");
    }

    public void onDestoryBanner() {
        releaseAll(banners);
    }

    public void onDestoryBlock() {
        releaseAll(blocks);
    }

    public void onDestoryVideo() {
        releaseAll(videos);
        cachedVideos.clear();
    }

    private static View placeholder(Activity activity, String word, int colour) {
        TextView view = new TextView(activity);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static void showOver(Activity activity, View view, List<View> shown) {
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown.add(view);
    }

    private static void release(View view, List<View> shown) {
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        shown.remove(view);
    }

    private static void releaseAll(List<View> shown) {
        for (View view : new ArrayList<>(shown))
            release(view, shown);
    }
}

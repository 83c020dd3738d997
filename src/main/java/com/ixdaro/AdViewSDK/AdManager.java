/*
 * Wraps the DuoKu ad SDK as one shared manager that Unity-side code calls to show or hide banner,
 * interstitial, rewarded video and self-rendered native ads. initAd starts the SDK. Its init
 * callback sets isInit and posts MSG_AD_INIT to mHandler, which prepares all four ad kinds. Every
 * public show or hide call returns early until isInit is true, and a show call that finds no
 * prepared ad prepares one instead. Interstitial and video results both reach the caller through
 * the single AdCallbBack stored by the latest showInter or showVideo.
 */
package com.ixdaro.AdViewSDK;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.alone.ssp.data.NativeADInfo;
import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.InitListener;
import com.duoku.alone.ssp.listener.TimeOutListener;
import com.unity3d.player.UnityPlayer;
import com.ixdaro.NativeUtil;

import org.json.JSONObject;

public class AdManager {
    private static final int MSG_AD_INIT = 110;
    /**
     * Shared instance, created on the first ins() call.
     */
    private static AdManager _ins = null;

    /**
     * Set only by the SDK init callback; every load and show method checks it first.
     */
    private boolean isInit = false;
    private Handler mHandler;

    private ViewEntity mBannerAd; //横幅广告
    private ViewEntity mNativeAd; //自渲染广告
    private ViewEntity mInterstitialAd; //插页广告
    private ViewEntity mVideoAd; //视频广告

    /**
     * Set false when a video cache starts and true when the SDK reports onReady.
     */
    private boolean isVideoReady = false; //视频广告是否加载完成

    private FrameLayout mBannerView; //横幅广告view
    /**
     * Records the latest show or hide request, so a banner that loads later becomes visible only
     * if showBanner was the last call. It is set before the isInit check, so a showBanner made
     * before init still takes effect once the first banner loads.
     */
    private boolean isTryShowBanner = false; //是否尝试显示横幅广告

    /**
     * Container from the last showNative call, kept so loadNativeAds can render into it once an ad
     * entity exists.
     */
    private ViewGroup mNativeView;

    public static AdManager ins() {
        if (_ins == null)
            _ins = new AdManager();
        return _ins;
    }

    // 1 = portrait, 2 = landscape
    private int mOrientation;

    /**
     * onStart fires when an interstitial or video begins and onFinish when it ends. A completed
     * video sends Status true; the other calls send an empty object.
     */
    public interface AdCallbBack {
        public void onStart(JSONObject jsonObject);
        public void onFinish(JSONObject jsonObject);
    }

    private AdCallbBack adCallbBack;

    /**
     * Skipped only after the init callback has set isInit, so a second call before that callback
     * repeats the whole setup.
     */
    public void initAd() {
        if (!isInit) {
            // The Handler binds to the calling thread's looper, so the SDK callback only posts a
            // message and the four loads run on this thread.
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_AD_INIT) {
                        loadInterAds();
                        loadBannerAds();
                        loadRewardAds();
                        loadNativeAds();
                    }
                }

            };
            // Portrait (1) when the screen is taller than it is wide, otherwise landscape (2). For
            // example, 1080x1920 gives 1, and a square screen gives 2.
            mOrientation = (NativeUtil.getScreenHeight(UnityPlayer.currentActivity) > NativeUtil.getScreenWidth(UnityPlayer.currentActivity))?1:2;
            DuoKuAdSDK.getInstance().init(UnityPlayer.currentActivity, new InitListener() {
                @Override
                public void onBack(int status, String flag) {
                    // status and flag are not checked, so any reply marks the manager as
                    // initialised.
                    isInit = true;
                    Message msg = Message.obtain();
                    msg.what = MSG_AD_INIT;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Releases the SDK's banner, block and video resources only if init completed.
     */
    public void onDestroy(){
        if(isInit){
            DuoKuAdSDK.getInstance().onDestoryBanner();
            DuoKuAdSDK.getInstance().onDestoryBlock();
            DuoKuAdSDK.getInstance().onDestoryVideo();
        }
    }

    public void showBanner() {
        isTryShowBanner = true;
        if (!isInit)
            return;
        // Shows the banner only when both the container and an entity exist. Otherwise it loads
        // one, and that load's onSuccess calls back here to make it visible.
        if (mBannerView != null && mBannerAd != null)
            mBannerView.setVisibility(View.VISIBLE);
        else
            loadBannerAds();
    }

    public void hideBanner() {
        isTryShowBanner = false;
        if (!isInit)
            return;
        // The container is detached and dropped, so the next showBanner builds and attaches a
        // fresh one through loadBannerAds.
        if (mBannerView != null) {
            mBannerView.setVisibility(View.GONE);
            NativeUtil.removeSelfFromParent(mBannerView);
            DuoKuAdSDK.getInstance().hideBannerView(UnityPlayer.currentActivity, mBannerView);
            mBannerView = null;
        }
    }

    public void showInter(AdCallbBack adCallbBack) {
        if (!isInit)
            return;
        // Replaces any earlier callback, including one that a pending video would report to.
        this.adCallbBack = adCallbBack;
        if (mInterstitialAd != null) {
            DuoKuAdSDK.getInstance().showBlockView(UnityPlayer.currentActivity, mInterstitialAd, new TimeOutListener() {
                @Override
                public void onSuccess(String s) {
                    if(AdManager.this.adCallbBack != null){
                        AdManager.this.adCallbBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void onClick(int i) {
                    // Only when the SDK reports 1 does the caller get onFinish and a new
                    // interstitial entity get prepared.
                    if (i == 1) {
                        if(AdManager.this.adCallbBack != null){
                            AdManager.this.adCallbBack.onFinish(new JSONObject());
                        }

                        loadInterAds();
                    }
                }

                @Override
                public void onFailed(int i) {

                }
            });
        }else {
            // With no entity yet, one is only prepared here and nothing shows, so the caller must
            // call again.
            loadInterAds();
        }
    }

    /**
     * Each call that finds no video ready starts a new cache, so polling keeps requesting until
     * onReady fires.
     */
    public boolean isVideoReady() {
        if (!isInit)
            return false;
        if (!isVideoReady) {
            loadRewardAds();
        }
        return isVideoReady;
    }

    public void showVideo(AdCallbBack callbBack) {
        if(!isInit)
            return;
        adCallbBack = callbBack;
        // Checks only that an entity exists, not isVideoReady, and sends onStart before asking the
        // SDK to play.
        if (mVideoAd != null) {
            if(adCallbBack != null){
                adCallbBack.onStart(new JSONObject());
            }
            DuoKuAdSDK.getInstance().showVideoImmediate(UnityPlayer.currentActivity, mVideoAd);
        }else {
            loadRewardAds();
        }
    }
    public void showNative(ViewGroup nativeView) {
        mNativeView = nativeView;
        if (!isInit) {
            return;
        }
        if (mNativeAd != null) {
            NativeADInfo adInfo = new NativeADInfo();
            adInfo.container = nativeView;
            DuoKuAdSDK.getInstance().showNativeView(UnityPlayer.currentActivity, mNativeAd, adInfo, new TimeOutListener() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onClick(int i) {
                }

                @Override
                public void onFailed(int i) {
                }
            });
        }else {
            // loadNativeAds creates the entity and, because mNativeView is already stored, calls
            // back into showNative to render it.
            loadNativeAds();
        }
    }

    public void hideNative() {
        if (!isInit) {
            return;
        }
        // Hides and detaches the caller's container without any SDK call.
        if (mNativeView != null) {
            mNativeView.setVisibility(View.GONE);
            NativeUtil.removeSelfFromParent(mNativeView);
            mNativeView = null;
        }
    }

    private void loadBannerAds() {
        if (!isInit)
            return;
        // The container is created once, added at the bottom of the activity and kept hidden until
        // showBanner; later loads reuse it.
        if (mBannerView == null) {
            mBannerView = new FrameLayout(UnityPlayer.currentActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            UnityPlayer.currentActivity.addContentView(mBannerView, params);
            mBannerView.setVisibility(View.GONE);
        }
        // A new entity is made on every load, and showBanner treats any non-null one as ready.
        mBannerAd = new ViewEntity();
        mBannerAd.setType(0);
        mBannerAd.setPostion(4);
        mBannerAd.setDirection(mOrientation);
        mBannerAd.setSeatId(Integer.parseInt("0000000"));
        DuoKuAdSDK.getInstance().showBannerView(UnityPlayer.currentActivity, mBannerAd, mBannerView, new TimeOutListener() {
            @Override
            public void onSuccess(String s) {
                // Shows the banner only if it is still wanted. Otherwise the loaded banner stays
                // hidden, or detached if hideBanner has already dropped its container.
                if (isTryShowBanner) {
                    showBanner();
                } else if (mBannerView != null) {
                    mBannerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(int i) {
                // When the SDK reports 1, a new banner loads into the same container.
                if (i == 1) {
                    loadBannerAds();
                }
            }

            @Override
            public void onFailed(int i) {
            }
        });
    }

    private void loadInterAds() {
        if (!isInit)
            return;
        // No SDK call is made here; the entity reaches the SDK only in showInter.
        mInterstitialAd = new ViewEntity();
        mInterstitialAd.setType(1);
        mInterstitialAd.setDirection(mOrientation);
        mInterstitialAd.setSeatId(Integer.parseInt("0000000"));
    }

    private void loadRewardAds() {
        if (!isInit)
            return;
        // Cleared first so isVideoReady() reports false until this cache's onReady arrives.
        isVideoReady = false;
        mVideoAd = new ViewEntity();
        mVideoAd.setType(4);
        mVideoAd.setDirection(mOrientation);
        mVideoAd.setSeatId(Integer.parseInt("0000000"));
        DuoKuAdSDK.getInstance().cacheVideo(UnityPlayer.currentActivity, mVideoAd, new CallBackListener() {
            @Override
            public void onReady() {
                isVideoReady = true;

            }

            @Override
            public void onFailMsg(String s) {
            }

            @Override
            public void onComplete() {
                // Uses whichever callback the latest showInter or showVideo stored.
                if(adCallbBack != null){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // put can throw JSONException; it is caught here so onFinish is still
                        // sent.
                        jsonObject.put("Status",true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adCallbBack.onFinish(jsonObject);
                }
            }

            @Override
            public void onClick(int i) {
                // When the SDK reports 1, caching of the next video starts, which resets
                // isVideoReady.
                if(i == 1){
                    loadRewardAds();
                }
            }
        });
    }
    private void loadNativeAds() {
        if (!isInit)
            return;
        mNativeAd = new ViewEntity();
        mNativeAd.setType(3);
        mNativeAd.setDirection(mOrientation);
        mNativeAd.setSeatId(Integer.parseInt("0000000"));
        // Renders straight away if showNative already supplied a container, including one given
        // before init.
        if(mNativeView != null){
            showNative(mNativeView);
        }
    }
}

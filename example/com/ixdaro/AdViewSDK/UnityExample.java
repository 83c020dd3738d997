/*
 * Runs every AdManager call once, in the order a game would make them, and prints what is on
 * screen after each step instead of asserting it. The Activity goes into UnityPlayer before
 * AdManager is first used. After initAd the main looper is idled so that work queued there runs
 * before isVideoReady is read. The interstitial and the video are closed by clicking the view
 * added last to the content frame, because the ad SDK adds those ads there with addContentView.
 */
package com.ixdaro.AdViewSDK;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does Unity's part under Robolectric: sets the running Activity and calls AdManager as a game's scripts do. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * Only prints each event with its JSON, so the output shows when start and finish fire
     * relative to the taps.
     */
    private final AdManager.AdCallbBack callback = new AdManager.AdCallbBack() {
        public void onStart(JSONObject json) { System.out.println("  onStart " + json); }
        public void onFinish(JSONObject json) { System.out.println("  onFinish " + json); }
    };

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any AdManager call, the same way the tests do it in their setup.
        UnityPlayer.currentActivity = activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdManager ads = AdManager.ins();

        ads.initAd();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("initAd: video ready = " + ads.isVideoReady());

        ads.showBanner();
        System.out.println("showBanner: screen holds " + words(content));

        System.out.println("showInter:");
        ads.showInter(callback);
        // Relies on the interstitial just shown being the last child of content; the click runs
        // the SDK's close handler, which fires onFinish.
        tapLast(content);

        System.out.println("isVideoReady = " + ads.isVideoReady() + "; showVideo:");
        ads.showVideo(callback);
        tapLast(content);

        // Attached to content so that the later getParent check shows whether hideNative detached
        // the container.
        FrameLayout nativeContainer = new FrameLayout(activity);
        content.addView(nativeContainer);
        ads.showNative(nativeContainer);
        System.out.println("showNative: container holds " + words(nativeContainer));
        ads.hideNative();
        System.out.println("hideNative: container attached = " + (nativeContainer.getParent() != null));

        ads.hideBanner();
        System.out.println("hideBanner: screen holds " + words(content));
        ads.onDestroy();
        System.out.println("onDestroy: screen holds " + words(content));
    }

    private static void tapLast(ViewGroup content) {
        // Needs at least one child: with none, getChildAt(-1) gives null and the click below
        // throws.
        View ad = content.getChildAt(content.getChildCount() - 1);
        System.out.println("  on screen: " + words(ad) + "; tapping it closed");
        ad.performClick();
    }

    // The words of the ad views in view and its children, "(hidden)" after those that are not visible.
    private static String words(View view) {
        // Marks any view that is not VISIBLE, so GONE and INVISIBLE both print " (hidden)".
        String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        if (view instanceof TextView)
            return "[" + ((TextView) view).getText() + hidden + "]";
        StringBuilder words = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                words.append(words(((ViewGroup) view).getChildAt(i)));
        // A group gets its mark after all its children's words, e.g. a GONE FrameLayout holding
        // one visible "Native ad" TextView prints "[Native ad] (hidden)"; a group with no text
        // anywhere below it prints "nothing" and its mark is dropped.
        return words.length() > 0 ? words + hidden : "nothing";
    }
}

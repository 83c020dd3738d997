/*
 * Checks what AdManager leaves on screen and reports through callbacks: what initAd prepares, how
 * banner, interstitial, video and native ads appear and go away, and what calls made before initAd
 * do. Each test clears the singleton's private static through reflection, builds a new Activity
 * and gives it to UnityPlayer before touching AdManager. Private fields are read by name, so
 * renaming one in AdManager breaks these tests. Callback events are recorded in order as strings.
 */
package com.ixdaro.AdViewSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;
    private ViewGroup content;
    /**
     * One entry per callback, the kind followed by the JSON, e.g. "finish {"Status":true}" after a
     * video is closed.
     */
    private final List<String> calls = new ArrayList<>();
    private final AdManager.AdCallbBack callback = new AdManager.AdCallbBack() {
        public void onStart(JSONObject json) { calls.add("start " + json); }
        public void onFinish(JSONObject json) { calls.add("finish " + json); }
    };

    // AdManager keeps its instance in a static, which Robolectric keeps across tests.
    @Before
    public void freshInstance() throws Exception {
        // A static field takes null as its instance, so this drops the previous test's singleton
        // and the next ins() cannot return it.
        field("_ins").set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        content = activity.findViewById(android.R.id.content);
    }

    private static Field field(String name) throws Exception {
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(String name) throws Exception {
        return field(name).get(AdManager.ins());
    }

    private static void init() {
        AdManager.ins().initAd();
        // Runs work posted to the main looper during init, such as the load answers the SDK posts
        // for a banner.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View lastShown() {
        // Full-screen ads are added to content with addContentView, so the newest one is its last
        // child.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initPreparesAllKindsOnceWithTheScreensDirection() throws Exception {
        init();
        assertEquals(1, get("mOrientation"));
        assertTrue(AdManager.ins().isVideoReady());
        assertTrue(get("mInterstitialAd") != null && get("mNativeAd") != null);
        assertEquals(View.GONE, ((View) get("mBannerView")).getVisibility());

        RuntimeEnvironment.setQualifiers("w400dp-h400dp");
        // A second initAd on the same instance keeps the value found the first time, even though
        // the screen is now square.
        init();
        assertEquals(1, get("mOrientation"));
        field("_ins").set(null, null);
        // Only a new instance reads the square screen and gets 2.
        init();
        assertEquals(2, get("mOrientation"));
    }

    @Test
    public void bannerShowsAndHidingDetachesIt() throws Exception {
        init();
        AdManager.ins().showBanner();
        View banner = (View) get("mBannerView");
        assertSame(content, banner.getParent());
        assertEquals(View.VISIBLE, banner.getVisibility());

        AdManager.ins().hideBanner();
        assertNull(banner.getParent());
        AdManager.ins().showBanner();
        // The load answer from the show just before arrives after this hide, when the looper is
        // idled; the next show and idle must still leave the banner attached to content and
        // visible.
        AdManager.ins().hideBanner(); // before that banner has loaded
        shadowOf(Looper.getMainLooper()).idle();
        AdManager.ins().showBanner();
        shadowOf(Looper.getMainLooper()).idle();
        View again = (View) get("mBannerView");
        assertSame(content, again.getParent());
        assertEquals(View.VISIBLE, again.getVisibility());
    }

    @Test
    public void interstitialStartsFinishesOnCloseAndIsPreparedAnew() throws Exception {
        init();
        Object first = get("mInterstitialAd");
        AdManager.ins().showInter(callback);
        // The click closes the ad, so the exact list below shows that start comes first and finish
        // comes only on close, both with empty JSON.
        lastShown().performClick();
        assertEquals(List.of("start {}", "finish {}"), calls);
        // Closing makes AdManager prepare a new interstitial object.
        assertNotSame(first, get("mInterstitialAd"));
        AdManager.ins().showInter(callback);
        // No click this time, so only a second start is added: start, finish, start.
        assertEquals(3, calls.size());
    }

    @Test
    public void videoStartsFinishesWithStatusAndCachesTheNext() throws Exception {
        init();
        Object first = get("mVideoAd");
        AdManager.ins().showVideo(callback);
        lastShown().performClick();
        // Unlike the interstitial, the video's finish carries "Status": true.
        assertEquals(List.of("start {}", "finish {\"Status\":true}"), calls);
        assertNotSame(first, get("mVideoAd"));
        // After the close a new video is cached and is already ready.
        assertTrue(AdManager.ins().isVideoReady());
    }

    @Test
    public void nativeShowsInTheContainerAndHidingDetachesIt() {
        init();
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        AdManager.ins().showNative(container);
        assertEquals(1, container.getChildCount());
        AdManager.ins().hideNative();
        // Hiding both makes the container GONE and detaches it from content.
        assertEquals(View.GONE, container.getVisibility());
        assertNull(container.getParent());
    }

    @Test
    public void destroyReleasesBannerInterstitialAndVideo() throws Exception {
        init();
        AdManager.ins().showBanner();
        AdManager.ins().showInter(callback);
        AdManager.ins().showVideo(callback);
        AdManager.ins().onDestroy();
        // onDestroy empties the banner view of the SDK's ad views but leaves it in content.
        assertEquals(0, ((ViewGroup) get("mBannerView")).getChildCount());
        // The banner being last shows that the interstitial and video overlays added after it were
        // removed.
        assertSame(get("mBannerView"), lastShown());
    }

    @Test
    public void bannerAndNativeAskedForBeforeInitShowOnceReady() throws Exception {
        // Never attached to content, so only the child count shows that the native ad was placed.
        FrameLayout container = new FrameLayout(activity);
        AdManager.ins().showBanner();
        AdManager.ins().showNative(container);
        // Banner and native requests made before init are remembered and carried out by init.
        init();
        assertEquals(View.VISIBLE, ((View) get("mBannerView")).getVisibility());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void callsBeforeInitDoNothing() {
        // Counted first, so that a view added by the show calls below would show up.
        int shown = content.getChildCount();
        assertFalse(AdManager.ins().isVideoReady());
        AdManager.ins().showInter(callback);
        AdManager.ins().showVideo(callback);
        assertTrue(calls.isEmpty());
        assertEquals(shown, content.getChildCount());
    }
}

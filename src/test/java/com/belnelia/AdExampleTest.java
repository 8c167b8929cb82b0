/*
 * Drives two ad slots through AdBridge string commands against the test ad server: a splash
 * rendered into a frame and an interstitial popup from the same activity. Each slot is registered,
 * given a listener and requested. The test waits for both to be ready, taps the splash, and checks
 * the landing dialog and the click tracking. It then closes the dialog, shows and dismisses the
 * interstitial, and reads the outcome from the order of the recorded events.
 */
package com.belnelia;

import static com.belnelia.AdTestEnv.param;
import static com.belnelia.AdTestEnv.spec;
import static com.belnelia.AdTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.belnelia.adcore.AdBridge;
import com.belnelia.logic.callback.Controller;
import com.belnelia.logic.callback.Player;
import com.belnelia.logic.param.AdContainerParam;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's example: a splash and an interstitial slot from one activity, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExampleTest {
    /**
     * Listener callbacks append labels here in arrival order, and the final assertion depends on
     * that order.
     */
    final List<String> seen = new ArrayList<>();

    @Test
    public void splashClickReachesTheLandingPageAndTheInterstitialIsDismissed() throws Exception {
        AdTestEnv.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);

        AdBridge bridge = new AdBridge();
        AdContainerParam splash = new AdContainerParam();
        splash.setActivity(activity);
        splash.setContainer(frame);
        splash.setSlotId("_splash");
        bridge.handle("register", param("s1", splash));
        // The splash listener's methods are recorded under the labels the assertions use; seekTo
        // and release record nothing.
        bridge.handle("setListener", param("s1", new Controller() {
            public void start() { seen.add("splash done"); }
            public void setVolume(int code) { seen.add("splash failed " + code); }
            public void seekTo(long time) { }
            public void resume() { seen.add("splash shown"); }
            public void release() { }
        }));
        bridge.handle("requestAd", param("s1", spec("splash_image")));

        AdContainerParam popup = new AdContainerParam();
        popup.setActivity(activity);
        popup.setSlotId("_inst");
        bridge.handle("register", param("i1", popup));
        bridge.handle("setListener", param("i1", new Player() {
            public void play() { seen.add("popup loaded"); }
            public void seekTo(int code) { seen.add("popup failed " + code); }
            public void pause() { seen.add("popup shown"); }
            public void stop() { }
            public void next() { }
            public void previous() { }
        }));
        bridge.handle("requestAd", param("i1", spec("inst")));

        // Both loads finish on other threads and in either order, which is why only their presence
        // is checked.
        waitFor(() -> seen.contains("splash shown") && seen.contains("popup loaded"));
        long now = SystemClock.uptimeMillis();
        // A tap at (10, 10) on the view with id 101 inside the frame, sent as a down event then an
        // up event.
        frame.findViewById(101).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        frame.findViewById(101).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Dialog landing = ShadowDialog.getLatestDialog();
        assertTrue(landing.isShowing());
        waitFor(() -> AdTestEnv.server().received("GET /track/click/splash_image"));
        landing.dismiss();
        // Runs the main-looper work queued by the dismissal, after which the splash must have
        // reported done.
        AdTestEnv.idle();
        assertTrue(seen.contains("splash done"));

        bridge.handle("showInterstitial", param("i1", null));
        // Lets main-looper tasks queued by showInterstitial run before the check.
        AdTestEnv.idle();
        assertTrue(seen.contains("popup shown"));
        bridge.handle("dismissInterstitial", param("i1", null));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Positions 0 and 1 hold the two ready events in either order. Positions 2 and 3 confirm
        // that the splash finished before the popup showed, with nothing in between.
        assertEquals("[splash done, popup shown]", seen.subList(2, 4).toString());
    }
}

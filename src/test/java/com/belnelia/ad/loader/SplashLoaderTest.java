/*
 * Checks splash ads end to end. A slot naming an activity and a container is registered through
 * AdBridge, an Events controller is attached as its listener, and a splash space is requested. The
 * loader then draws into the container and reports through the controller's methods. Events turns
 * those methods into words in one list, so each test compares the order of shown, finished or
 * failed, while findText searches the drawn views for the countdown and label texts. The last test
 * builds a SplashLoader directly, with no listener, to check that it refuses the config.
 */
package com.belnelia.ad.loader;

import static com.belnelia.AdTestEnv.param;
import static com.belnelia.AdTestEnv.spec;
import static com.belnelia.AdTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnelia.AdTestEnv;
import com.belnelia.adcore.AdBridge;
import com.belnelia.logic.callback.Controller;
import com.belnelia.logic.param.AdContainerParam;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashLoaderTest {

    /**
     * The Controller methods serve as splash callbacks: start records that the splash ended,
     * resume that it was shown, and setVolume records a failure with its code. seekTo and release
     * record nothing.
     */
    static class Events implements Controller {
        final List<String> seen = new ArrayList<>();
        public void start() { seen.add("finished"); }
        public void setVolume(int code) { seen.add("failed " + code); }
        public void seekTo(long time) { }
        public void resume() { seen.add("shown"); }
        public void release() { }
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text contains part. It returns null when nothing matches, including for a leaf that is
     * not a TextView.
     */
    static TextView findText(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Does not wait for anything, because the splash appears asynchronously; callers poll the
     * returned Events themselves.
     */
    Events requestSplash(String adid, String space, ViewGroup container, Activity activity) throws Exception {
        AdTestEnv.server();
        AdBridge bridge = new AdBridge();
        AdContainerParam slot = new AdContainerParam();
        slot.setActivity(activity);
        slot.setContainer(container);
        slot.setSlotId("_splash");
        bridge.handle("register", param(adid, slot));
        Events events = new Events();
        bridge.handle("setListener", param(adid, events));
        bridge.handle("requestAd", param(adid, spec(space)));
        return events;
    }

    @Test
    public void imageSplashCountsDownThenSkips() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final Events events = requestSplash("splash1", "splash_image", container, activity);

        // Waits for both conditions, so the countdown lookup on the next line cannot return null.
        waitFor(() -> events.seen.contains("shown") && findText(container, "跳过广告") != null);
        TextView countdown = findText(container, "跳过广告");
        // The countdown reads one digit, a bar and the skip label, e.g. "3 | 跳过广告".
        assertTrue(countdown.getText().toString().matches("\\d \\| 跳过广告"));
        // Either form of the ad label is accepted.
        assertTrue(findText(container, "AD") != null || findText(container, "广告") != null);
        // The list is asserted right after the click with no wait, so skipping reports finished
        // synchronously.
        countdown.performClick();
        assertEquals("[shown, finished]", events.seen.toString());
    }

    @Test
    public void textAndH5SplashesShowAndEndWhenTheCountdownRunsOut() throws Exception {
        // Each space gets a fresh activity and container, and its name doubles as the adid, so the
        // two runs never share a registration.
        for (String space : new String[]{"splash_text", "splash_h5"}) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            final Events events = requestSplash(space, space, container, activity);
            waitFor(() -> events.seen.contains("shown"));
            waitFor(() -> events.seen.contains("finished"));
            // The space name is the assertion message, so a failure says which splash kind broke.
            assertEquals(space, "[shown, finished]", events.seen.toString());
        }
    }

    @Test
    public void noSplashListenerIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBridge bridge = new AdBridge();
        AdContainerParam slot = new AdContainerParam();
        slot.setActivity(activity);
        slot.setContainer(new FrameLayout(activity));
        slot.setSlotId("_splash");
        bridge.handle("register", param("nolistener", slot));
        // This loader is built directly and is never given a listener, and no setListener was sent
        // for nolistener, so setConfig must throw with this exact message.
        SplashLoader loader = new SplashLoader(activity, slot.getContainer());
        try {
            loader.setConfig(spec("splash_image"));
            org.junit.Assert.fail();
        } catch (RuntimeException e) {
            assertEquals("AdSplashListener is null", e.getMessage());
        }
    }
}

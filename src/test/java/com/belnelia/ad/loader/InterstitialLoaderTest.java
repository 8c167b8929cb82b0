/*
 * Tests interstitial slots through AdBridge: a first-party popup that shows and dismisses, a
 * third-party space served through a registered InterstitialAdapter with or without a listener,
 * and an unconfigured space that fails. Every callback appends to one static list, which request
 * clears before each run. Assertions compare the list's exact contents.
 */
package com.belnelia.ad.loader;

import static com.belnelia.AdTestEnv.param;
import static com.belnelia.AdTestEnv.spec;
import static com.belnelia.AdTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.belnelia.AdTestEnv;
import com.belnelia.adcore.AdBridge;
import com.belnelia.logic.callback.Player;
import com.belnelia.logic.param.AdContainerParam;
import com.belnelia.logic.param.adapter.AdapterFactory;
import com.belnelia.logic.param.adapter.InterstitialAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialLoaderTest {
    /**
     * Static so that DemoAdapter, a static class with no link to a test instance, can record into
     * it too. Because it is shared, it is cleared per test.
     */
    static final List<String> seen = new ArrayList<>();

    /**
     * Maps the Player callbacks to event labels; the assertions read only the labels.
     */
    static class Events implements Player {
        public void play() { seen.add("loaded"); }
        public void seekTo(int code) { seen.add("failed " + code); }
        public void pause() { seen.add("shown"); }
        public void stop() { seen.add("clicked"); }
        public void next() { seen.add("closed"); }
        public void previous() { seen.add("left"); }
    }

    /**
     * Public and static with the implicit no-argument constructor, and registered by class rather
     * than by instance.
     */
    public static class DemoAdapter extends InterstitialAdapter {
        public void show() { seen.add("demo show"); }
        public void close() { seen.add("demo close"); }
        public void destroy() { }
    }

    AdBridge request(String adid, String space) throws Exception {
        AdTestEnv.server();
        seen.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBridge bridge = new AdBridge();
        AdContainerParam slot = new AdContainerParam();
        slot.setActivity(activity);
        slot.setSlotId("_inst");
        bridge.handle("register", param(adid, slot));
        bridge.handle("setListener", param(adid, new Events()));
        bridge.handle("requestAd", param(adid, spec(space)));
        return bridge;
    }

    @Test
    public void interstitialShowsAndIsDismissed() throws Exception {
        AdBridge bridge = request("inst1", "inst");
        waitFor(() -> seen.contains("loaded"));
        bridge.handle("showInterstitial", param("inst1", null));
        // Runs main-looper tasks queued by showInterstitial before the popup is looked up.
        AdTestEnv.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        bridge.handle("dismissInterstitial", param("inst1", null));
        assertFalse(popup.isShowing());
        // Dismissal records neither closed nor left.
        assertEquals("[loaded, shown]", seen.toString());
        waitFor(() -> AdTestEnv.server().received("GET /track/show/inst"));
    }

    @Test
    public void thirdPartyInterstitialGoesThroughItsAdapter() throws Exception {
        // Ties the "demo" name and the "inst_demo" space to DemoAdapter; the server lists
        // "inst_demo" as a third party under "demo".
        AdapterFactory.register("demo", "inst_demo", DemoAdapter.class);
        AdBridge bridge = request("inst2", "inst_demo");
        waitFor(() -> seen.contains("loaded"));
        bridge.handle("showInterstitial", param("inst2", null));
        bridge.handle("dismissInterstitial", param("inst2", null));
        // Show and dismiss reach the adapter, and only the adapter's own events follow loaded.
        assertEquals("[loaded, demo show, demo close]", seen.toString());
    }

    @Test
    public void thirdPartyInterstitialLoadsForASlotWithNoListener() throws Exception {
        AdapterFactory.register("demo", "inst_demo", DemoAdapter.class);
        AdTestEnv.server();
        seen.clear();
        AdContainerParam slot = new AdContainerParam();
        slot.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        slot.setSlotId("_inst");
        AdBridge bridge = new AdBridge();
        bridge.handle("register", param("inst4", slot));
        bridge.handle("requestAd", param("inst4", spec("inst_demo")));
        // With no listener there is no loaded event to await, so each poll tries to show until the
        // adapter reports it.
        waitFor(() -> {
            bridge.handle("showInterstitial", param("inst4", null));
            return seen.contains("demo show");
        });
    }

    @Test
    public void aSpaceNobodyConfiguredFailsThroughSeekTo() throws Exception {
        request("inst3", "nowhere");
        waitFor(() -> !seen.isEmpty());
        // The failure arrives through seekTo with code 1002 and is the only event.
        assertEquals("[failed 1002]", seen.toString());
    }
}

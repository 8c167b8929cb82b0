/*
 * Checks two ad kinds through AdBridge. A banner renders as the single child of its container and
 * removes itself when its clickable children are clicked. An activity ad is handed to a Validator
 * as a ReportParam and reports its show once that param is passed back through trackShow.
 */
package com.belnelia.ad.loader;

import static com.belnelia.AdTestEnv.param;
import static com.belnelia.AdTestEnv.spec;
import static com.belnelia.AdTestEnv.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnelia.AdTestEnv;
import com.belnelia.adcore.AdBridge;
import com.belnelia.logic.callback.BannerListener;
import com.belnelia.logic.callback.Validator;
import com.belnelia.logic.param.ActivityContext;
import com.belnelia.logic.param.AdContainerParam;
import com.belnelia.logic.param.ReportParam;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BannerLoaderTest {
    final List<String> seen = new ArrayList<>();

    @Test
    public void bannerShowsInItsContainerAndItsCloseButtonRemovesIt() throws Exception {
        AdTestEnv.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdBridge bridge = new AdBridge();
        AdContainerParam slot = new AdContainerParam();
        slot.setActivity(activity);
        slot.setContainer(container);
        slot.setSlotId("_banner");
        bridge.handle("register", param("ban1", slot));
        bridge.handle("setListener", param("ban1", new BannerListener() {
            public void onAdShow() { seen.add("shown"); }
            public void onAdClick() { seen.add("clicked"); }
            public void onAdClose() { seen.add("closed"); }
            public void onAdFailed(int code) { seen.add("failed " + code); }
        }));
        bridge.handle("requestAd", param("ban1", spec("banner")));
        // Any first event ends the wait; the assertions that follow decide whether it was the
        // right one.
        waitFor(() -> !seen.isEmpty());
        assertEquals(1, container.getChildCount());

        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        // Clicks every child that has a click listener, so the close button is reached wherever it
        // sits.
        for (int i = 0; i < banner.getChildCount(); i++) {
            View child = banner.getChildAt(i);
            if (child.hasOnClickListeners()) {
                child.performClick();
            }
        }
        assertEquals(0, container.getChildCount());
        // No click report may be recorded, only the show and the close, in that order.
        assertEquals("[shown, closed]", seen.toString());
    }

    @Test
    public void activityAdReachesItsValidatorAndTracksItsShow() throws Exception {
        final AdServer server = AdTestEnv.server();
        final ReportParam[] delivered = new ReportParam[1];
        AdBridge bridge = new AdBridge();
        ActivityContext owner = new ActivityContext();
        owner.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        bridge.handle("register", param("act1", owner));
        bridge.handle("setListener", param("act1", new Validator() {
            // ArrayList.add always returns true, so both callbacks answer true after recording.
            public boolean check(int code, String message) { return seen.add("failed " + code); }
            // Keeps the delivered param so it can be sent back for show tracking.
            public boolean checkItem(ReportParam param) { delivered[0] = param; return seen.add("ad"); }
        }));
        bridge.handle("requestAd", param("act1", spec("activity")));
        waitFor(() -> !seen.isEmpty());
        assertEquals("[ad]", seen.toString());
        // Tracking uses the same ReportParam the validator received, and the show hit is awaited
        // on the server.
        bridge.handle("trackShow", param("act1", delivered[0]));
        waitFor(() -> server.received("GET /track/show/activity"));
    }
}

/*
 * Drives a native ad through AdBridge's string-named operations against the test ad server. The
 * helper registers an app context, attaches a Navigator that records every callback into one list,
 * requests a space, and then waits for the first callback. The tests read that list, and the
 * TrackParam kept from navigateTo, to check show and click tracking, the landing dialog and the
 * reload after it, or the failure message for an unknown space. The helper sends the calls in the
 * order register, setListener, requestAd.
 */
package com.belnelia.ad.loader;

import static com.belnelia.AdTestEnv.param;
import static com.belnelia.AdTestEnv.spec;
import static com.belnelia.AdTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.belnelia.AdTestEnv;
import com.belnelia.adcore.AdBridge;
import com.belnelia.logic.callback.Navigator;
import com.belnelia.logic.param.AppContext;
import com.belnelia.logic.param.TrackParam;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NativeLoaderTest {
    /**
     * Both success and failure callbacks append here, and the tests compare the list's string
     * form, so the order of callbacks is part of every check, e.g. [ad, reload].
     */
    final List<String> seen = new ArrayList<>();
    TrackParam resource;

    /**
     * Returns once waitFor sees at least one recorded callback, so for an unknown space the list
     * already holds the failure code and message when the test reads it.
     */
    AdBridge request(String adid, String space) throws Exception {
        AdTestEnv.server();
        AdBridge bridge = new AdBridge();
        AppContext app = new AppContext();
        app.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        bridge.handle("register", param(adid, app));
        bridge.handle("setListener", param(adid, new Navigator() {
            public void reload() { seen.add("reload"); }
            // Returning the result of add keeps the answer true, because ArrayList.add always
            // returns true.
            public boolean canNavigate(int code, String message) { return seen.add(code + " " + message); }
            // The TrackParam kept here is what the native test later passes to trackShow and
            // doCLick.
            public boolean navigateTo(TrackParam param) { resource = param; return seen.add("ad"); }
        }));
        bridge.handle("requestAd", param(adid, spec(space)));
        waitFor(() -> !seen.isEmpty());
        return bridge;
    }

    @Test
    public void nativeAdIsTrackedAndClickedAndReloadsAfterItsLanding() throws Exception {
        AdBridge bridge = request("nat1", "native");
        final AdServer server = AdTestEnv.server();
        bridge.handle("trackShow", param("nat1", resource));
        bridge.handle("doCLick", param("nat1", resource));
        // ShadowDialog gives the most recent dialog, which is the landing opened by the click just
        // before.
        Dialog landing = ShadowDialog.getLatestDialog();
        assertTrue(landing.isShowing());
        waitFor(() -> server.received("GET /track/show/native") && server.received("GET /track/click/native"));
        landing.dismiss();
        // Dismissing the landing is what leads to the reload callback, and idling lets it arrive
        // before the list is compared.
        AdTestEnv.idle();
        assertEquals("[ad, reload]", seen.toString());
    }

    @Test
    public void aSpaceNobodyConfiguredIsNamedInTheFailure() throws Exception {
        request("nat2", "nowhere");
        assertEquals("[1002 cant find adspace nowhere, have you configured it?]", seen.toString());
    }
}

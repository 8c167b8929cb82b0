/*
 * Walks one AdBridge through its named operations in a single test. A native request sent before
 * start-up is held in pendingRequests until the bridge is ready and is then answered through a
 * Navigator. Afterwards the view factory operations, the default landing style and the destroy
 * operation are each checked for their one effect. The test first resets AdBridge.initialized and
 * the AdManager state code, so the request cannot find the bridge already started by an earlier
 * test.
 */
package com.belnelia.adcore;

import static com.belnelia.AdTestEnv.param;
import static com.belnelia.AdTestEnv.spec;
import static com.belnelia.AdTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.belnelia.AdTestEnv;
import com.belnelia.ad.render.AdWebView;
import com.belnelia.logic.callback.Navigator;
import com.belnelia.logic.callback.ViewProvider;
import com.belnelia.logic.param.AdStyle;
import com.belnelia.logic.param.AppContext;
import com.belnelia.logic.param.TrackParam;
import com.belnelia.logic.plugin.SharedStateHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {

    @Test
    public void requestsWaitForStartThenEachOpDoesItsPart() throws Exception {
        AdTestEnv.server();
        // Clearing these two statics makes requestAd queue the request instead of running it,
        // which the containsKey check below relies on.
        AdBridge.initialized.set(false);
        AdManager.getInstance().getState().code = 0;
        final List<String> seen = new ArrayList<>();
        AdBridge bridge = new AdBridge();
        Context context = RuntimeEnvironment.getApplication();
        AppContext app = new AppContext();
        app.setContext(context);
        bridge.handle("register", param("n1", app));
        bridge.handle("setListener", param("n1", new Navigator() {
            public void reload() { }
            public boolean canNavigate(int code, String message) { return seen.add("failed " + code); }
            public boolean navigateTo(TrackParam param) { return seen.add("ad " + param.placementId); }
        }));
        bridge.handle("requestAd", param("n1", spec("native")));
        assertTrue(bridge.pendingRequests.containsKey("n1"));

        // Once a callback has arrived the queue must be empty, which shows that start-up replayed
        // the held request.
        waitFor(() -> !seen.isEmpty());
        assertTrue(bridge.pendingRequests.isEmpty());
        assertEquals("[ad native]", seen.toString());

        assertTrue(bridge.handle("createCloseBtn", param(null, context)) instanceof ImageView);
        assertTrue(bridge.handle("drawSkipBtn", param(null, context)) instanceof ViewProvider);
        assertTrue(bridge.handle("getWebView", param(null, context)) instanceof AdWebView);
        AdStyle style = new AdStyle(0xff000000, 0xffffffff, 0, 1);
        bridge.handle("setDefaultCustomLanding", param(null, style));
        // The style object itself is stored in SharedStateHolder.sharedState, and it is reset
        // straight after so that it does not carry into other tests.
        assertSame(style, SharedStateHolder.sharedState);
        SharedStateHolder.sharedState = null;
        // onAdDestory with a null payload must remove n1's entry from adViews.
        bridge.handle("onAdDestory", param("n1", null));
        assertFalse(bridge.adViews.containsKey("n1"));
    }
}

/*
 * Exercises AdClickHandler.click for each target method of a FloatingAd against the test ad
 * server. Browser links open an in-app web dialog, or a system activity for other schemes, and app
 * targets start their URI. Downloads fetch an APK, start an installer and report tracking, and
 * HmActivity's close image finishes it. Assertions read Robolectric's shadow records of dialogs,
 * started activities and toasts.
 */
package com.belnelia.ad.click;

import static com.belnelia.AdTestEnv.url;
import static com.belnelia.AdTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnelia.AdTestEnv;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.ad.render.AdWebView;
import com.belnelia.browser.resource.Target;
import com.belnelia.logic.view.HmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {

    /**
     * Builds an ad whose click url is on the test server and calls show() on it before the handler
     * gets it. Fields that callers set after return, such as downloadUrl, are set only after
     * show().
     */
    static FloatingAd shownAd(Target.Method method, String protocol) throws Exception {
        AdTestEnv.server();
        FloatingAd ad = new FloatingAd();
        ad.target = new Target();
        ad.target.method = method;
        ad.target.protocol = protocol;
        ad.clickUrl = url("/track/click/direct");
        ad.show();
        return ad;
    }

    /**
     * Depth-first search that returns the first view of the type, checking the view itself before
     * its children in index order; it returns null when none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void browserClickIsReportedAndOpensTheLandingPage() throws Exception {
        final AdServer server = AdTestEnv.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String landing = url("/landing/direct");
        assertTrue(new AdClickHandler(shownAd(Target.Method.browser, landing)).click(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's web view must be loading exactly the landing url.
        assertEquals(landing, find(dialog.getWindow().getDecorView(), AdWebView.class).getUrl());
        // The click report is awaited rather than asserted at once.
        waitFor(() -> server.received("GET /track/click/direct"));
    }

    @Test
    public void deepLinkGoesToTheSystem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AdClickHandler(shownAd(Target.Method.browser, "myapp://open/1")).click(activity);
        // Under the browser method, a non-web scheme is handed to the system as an activity with
        // that data.
        assertEquals("myapp://open/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appClickOpensItsTargetInsteadOfFailing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AdClickHandler(shownAd(Target.Method.app, "market://details?id=demo")).click(activity);
        // No toast may appear; the market URI must be started instead.
        assertNull(ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=demo", started.getDataString());
    }

    @Test
    public void downloadClickFetchesTheApkReportsItAndInstalls() throws Exception {
        final AdServer server = AdTestEnv.server();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingAd ad = shownAd(Target.Method.download, url("/apk/click.apk"));
        ad.downloadUrl = url("/track/download/click");
        new AdClickHandler(ad).click(activity);
        // The test waits until some activity has been started before reading its type.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        waitFor(() -> server.received("GET /track/download/click"));
    }

    @Test
    public void landingActivityClosesWithTheSdkCloseButton() throws Exception {
        Intent intent = new Intent().putExtra("url", url("/landing/page"));
        HmActivity activity = Robolectric.buildActivity(HmActivity.class, intent).setup().get();
        // The first ImageView in the decor view is taken to be the close button.
        ImageView close = find(activity.getWindow().getDecorView(), ImageView.class);
        assertFalse(activity.isFinishing());
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}

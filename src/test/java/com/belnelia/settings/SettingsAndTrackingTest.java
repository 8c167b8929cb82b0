/*
 * Covers the SDK's supporting services against the test ad server. Settings are fetched by POST
 * and turned into an AdConfig, a FloatingAd reports its show, a launcher ad is saved and read back
 * by space, and an APK download ends in an install intent. Each test starts the server through
 * AdTestEnv.server first, and the asynchronous tests poll its request log with waitFor.
 */
package com.belnelia.settings;

import static com.belnelia.AdTestEnv.url;
import static com.belnelia.AdTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnelia.AdTestEnv;
import com.belnelia.ad.click.AdUtils;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.adcore.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndTrackingTest {

    @Test
    public void settingsAreFetchedFromTheHostSettingAndDecrypted() throws Exception {
        AdServer server = AdTestEnv.server();
        SettingsLoader loader = new SettingsLoader();
        // The settings are read right after refresh with no wait, so refresh finishes its POST to
        // /settings before it returns.
        loader.refresh();
        AdConfig settings = loader.getSettings();
        assertEquals(1, settings.version);
        assertEquals("ssp", settings.findSpace("splash_image").weights.get(0).getName());
        // The system show URL in the returned settings must point at this server, as built by url.
        assertEquals(url("/track/sys/show"), settings.sysConfig.sysShowUrl);
        assertTrue(server.received("POST /settings"));
    }

    @Test
    public void aShowIsReportedOnceWithItsParameters() throws Exception {
        final AdServer server = AdTestEnv.server();
        FloatingAd ad = new FloatingAd();
        ad.pid = "p7";
        // showUrl holds a JSON array of URLs as text, here with one entry, while sysShowUrl is a
        // single plain URL.
        ad.showUrl = "[\"" + url("/track/show/t1") + "\"]";
        ad.sysShowUrl = url("/track/sys/show/t1");
        ad.show();
        // The second show must send nothing more, so the count of system show requests below has
        // to be exactly 1.
        ad.show();
        waitFor(() -> server.received("GET /track/show/t1?") && server.received("GET /track/sys/show/t1?"));
        int count = 0;
        for (String request : server.requests()) {
            if (request.startsWith("GET /track/sys/show/t1?")) {
                count++;
                // The system show request must carry at=2, the ad's pid and a timestamp in its
                // query.
                assertTrue(request, request.contains("at=2") && request.contains("pid=p7") && request.contains("timestamp="));
            }
        }
        assertEquals(1, count);
    }

    @Test
    public void launcherAdSavedIsFoundAgain() throws Exception {
        AdTestEnv.server();
        FloatingAd ad = new FloatingAd();
        ad.pid = "p8";
        // saveData returns true when it stores the ad, and loadData for the same space returns an
        // object whose data JSON holds the pid.
        assertTrue(LauncherAds.saveData(RuntimeEnvironment.getApplication(), ad, "launcher_space"));
        assertEquals("p8", LauncherAds.loadData(RuntimeEnvironment.getApplication(), "launcher_space").data.optString("pid"));
    }

    @Test
    public void apkIsDownloadedThenInstalled() throws Exception {
        final AdServer server = AdTestEnv.server();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUtils.startDownload(activity, url("/apk/game.apk"));
        // The download runs in the background, so the test polls until an activity start is queued
        // and only then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent uses the Android package MIME type, and its data path ends with the
        // downloaded file's name.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("game.apk"));
        assertTrue(server.received("GET /apk/game.apk"));
    }
}

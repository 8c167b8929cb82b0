/*
 * Checks that DownloadAppIntentService, given a URL, saves the APK into Constants.tempDir and
 * starts the installer with a FileProvider content URI. ServicesEnv supplies the backend and app.
 * External storage is mounted and pointed at the parent of Constants.rootDir first, so the
 * service's paths resolve to the folder the test then reads.
 */
package com.selravan.kids.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.selravan.kids.settings.Constants;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The update the backend offers is downloaded and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends ServicesEnv {

    @Test
    public void theOfferedApkIsDownloadedAndHandedToTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Constants took the external storage folder of the first test in this JVM; a device has one
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.rootDir).getParentFile().toPath());
        // The temp folder is created here, so the service can write into it.
        new File(Constants.tempDir).mkdirs();
        String url = "http://127.0.0.1:" + backend.getHttpPort() + "/serviceapi/source?cmd=getfile&version=1.0&j=app.apk";
        Intent download = new Intent(app, DownloadAppIntentService.class).putExtra("url", url);

        // onHandleIntent is called directly, so the whole download runs on the test thread before
        // the assertions.
        Robolectric.buildService(DownloadAppIntentService.class, download).create().get().onHandleIntent(download);

        // The installer is started from the application context, so the intent is read from app.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.selravan.kids.xsl.fileProvider", install.getData().getAuthority());
        // The read grant is what lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] served;
        // The same URL is read again, so the saved file can be compared with what the backend
        // serves.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        // The saved file is named after the URL's last path segment, query string included.
        File apk = new File(Constants.tempDir, "source?cmd=getfile&version=1.0&j=app.apk");
        // The content URI's path is "/temp/" followed by that file name.
        assertEquals("/temp/" + apk.getName(), install.getData().getPath());
        assertArrayEquals(served, java.nio.file.Files.readAllBytes(apk.toPath()));
    }
}

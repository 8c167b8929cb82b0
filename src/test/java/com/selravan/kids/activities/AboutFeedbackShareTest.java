/*
 * Exercises four screens against the backend and the user that SettingsTestSupport provides. About
 * compares the app's version with the backend's and offers a download dialog, Feedback sends a
 * message with the account as its contact, and Share draws a QR code that is decoded back with
 * ZXing. The web page screen adds a key only to links on its starting site. Results that arrive
 * later are waited for with await.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selravan.kids.component.DownloadAppIntentService;
import com.selravan.kids.xsl.R;
import com.umeng.fb.FeedbackAgent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * About with the update check, feedback, sharing the app, and the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackShareTest extends SettingsTestSupport {

    @Test
    public void theUpdateCheckSaysUpToDateOrOffersTheNewVersionAndDownloadsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The label shows the app's own version name, which the first check finds equal to the
        // backend's.
        assertEquals("版本：3.1.3", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());

        // the backend's version is the app's own
        about.findViewById(R.id.check_update_rl).performClick();
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Setting the backend's appVersion to 31040 makes the next check show the update dialog
        // instead of the up-to-date toast.
        backend.state().appVersion = "31040";
        about.findViewById(R.id.check_update_rl).performClick();
        // The dialog is recognised by its app_version_tv view, so an unrelated earlier dialog does
        // not satisfy the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.app_version_tv) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本：31040", ((TextView) update.findViewById(R.id.app_version_tv)).getText().toString());
        long now = SystemClock.uptimeMillis();
        // The confirm button is pressed by sending a single ACTION_UP touch event at (0,0) rather
        // than a click.
        update.findViewById(R.id.sureBtn).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Confirming starts DownloadAppIntentService with the APK address in its url extra.
        Intent download = shadowOf(about).getNextStartedService();
        assertEquals(DownloadAppIntentService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").contains("app.apk"));
    }

    @Test
    public void feedbackIsSentWithTheAccountAsContact() throws Exception {
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.replyInput.setText("手表很好用");
        feedback.findViewById(R.id.umeng_fb_send).performClick();
        final ListView replies = (ListView) feedback.findViewById(R.id.umeng_fb_reply_list);
        // Three rows are expected once the message is sent, and the sent text is the last of them,
        // at position 2.
        await(() -> replies.getAdapter().getCount() == 3);
        TextView sent = (TextView) replies.getAdapter().getView(2, null, replies).findViewById(R.id.umeng_fb_reply_content);
        assertEquals("手表很好用", sent.getText().toString());
        // The contact stored under "plain" in FeedbackAgent's user info must be the signed-in
        // user's username.
        assertEquals(user.username, new FeedbackAgent(feedback).getUserInfo().getContact().get("plain"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShareScreenShowsTheDownloadAddressAsAQrCode() throws Exception {
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        final ImageView qr = (ImageView) share.findViewById(R.id.qrcode_iv);
        await(() -> qr.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The pixels are copied out as ARGB ints, width times height in rows, the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded address is the failure message, so a mismatch shows what the code held.
        assertTrue(url, url.endsWith("j=app.apk"));
    }

    @Test
    public void theWebPageAddsTheKeyOnlyToLinksOfItsOwnSite() {
        AQYPlayActivity_ page = Robolectric.buildActivity(AQYPlayActivity_.class,
                new Intent().putExtra("url", "https://video.example.com/start")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("https://video.example.com/start", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getWebViewClient());
        // Calling the client's shouldOverrideUrlLoading directly acts as a tapped link. A link on
        // the starting host is loaded again with apiKey appended as a query parameter.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://video.example.com/next");
        assertEquals("https://video.example.com/next?apiKey=YOUR_API_KEY", shadowOf(web).getLastLoadedUrl());
        // A link on another host is loaded exactly as given, without the key.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example.org/page");
        assertEquals("https://other.example.org/page", shadowOf(web).getLastLoadedUrl());
    }
}

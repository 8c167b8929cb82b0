/*
 * Tests the watch profile screen against the backend. Edits to the name, height and numbers must
 * reach the backend's profile and still show after a fresh start. A gallery or camera picture must
 * go through the crop screen and be uploaded, and the QR card must decode back to the IMEI. Setup
 * links one watch to the user, fills part of its profile and runs the login sync service so the
 * caches hold the terminal list. Screens are chained by taking each started intent from the
 * shadow, building the next activity from it and feeding its result back with receiveResult.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.settings.Constants;
import com.selravan.kids.view.dialog.HeadPickDialog;
import com.selravan.kids.xsl.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * The watch's profile (opened from the watch settings with the "terminal" extra), its QR card and
 * the picture crop, for a watch the account owns, after the post-login sync.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchProfileTest extends StandInBackendTest {

    /**
     * Fifteen digits, the length the QR card labels as WID.
     */
    private static final String IMEI = "862951030012345";

    @Before
    public void ownAWatchAndSync() throws Exception {
        // Replaces the inherited watch with one the user is linked to under the relation given
        // here.
        watch = backend.state().addWatch(IMEI, user, "妈妈");
        // the backend sends the fields left unset (second number, birthday, grade) empty
        for (String[] kv : new String[][]{{"name", "Tom"}, {"mobile", "13912345678"}, {"areacode", "86"}}) {
            // Only name, mobile and areacode are set as strings. Gender is set as a number, and
            // everything else stays unset.
            watch.profile.addProperty(kv[0], kv[1]);
        }
        watch.profile.addProperty("gender", 1);
        Intent sync = new Intent(app, InitContextIntentService.class);
        // The sync service expects a ResultReceiver extra. One with a null handler is enough
        // because the test reads the caches, not the reply.
        sync.putExtra("RECEIVER", new android.os.ResultReceiver(null));
        // handleIntent runs the service's work on the test thread, so the sync is finished before
        // the cache is read on the next line.
        Robolectric.buildIntentService(InitContextIntentService.class, sync).create().handleIntent();
        // The terminal comes from the cache, not from a hand-built object, so it carries the ids
        // that the sync stored.
        terminal = new UserInfoCache(user.userid).getTerminalList().get(0);
    }

    /**
     * The profile fills in asynchronously, so the method waits until the title shows the expected
     * name. It returns the controller so a test can destroy the screen and open it again.
     */
    private ActivityController<TerminalInfoActivity_> openProfile(final String name) throws Exception {
        ActivityController<TerminalInfoActivity_> c = Robolectric.buildActivity(TerminalInfoActivity_.class, withTerminal(TerminalInfoActivity_.class)).setup();
        final TerminalInfoActivity_ a = c.get();
        await(() -> name.contentEquals(((TextView) a.findViewById(R.id.setting_center_name_tv)).getText()));
        return c;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void awaitSaved() throws Exception {
        // Every successful save ends with this toast. Resetting the toasts afterwards stops the
        // next awaitSaved from matching this save's toast.
        await(() -> app.getString(R.string.terminal_info_set_success).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Name, height and the numbers are saved to the backend and shown again on a new start; sleep opens for the watch. */
    @Test
    public void profileEditsReachTheBackendAndStay() throws Exception {
        ActivityController<TerminalInfoActivity_> c = openProfile("Tom");
        TerminalInfoActivity_ a = c.get();
        // The area code goes after a plus sign and before the number: "86" and "13912345678" show
        // as "+8613912345678".
        assertEquals("+8613912345678", text(a, R.id.phone_number_tv));

        a.findViewById(R.id.setting_center_name_edit_btn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.myEdit)).setText("Tommy");
        tapUp(edit.findViewById(R.id.sureBtn));
        awaitSaved();
        assertEquals("Tommy", watch.profile.get("name").getAsString());

        a.findViewById(R.id.height_info_rl).performClick();
        // Confirming the height picker without changes saves its default value, 140.
        tapUp(ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn));
        awaitSaved();
        assertEquals(140, watch.profile.get("height").getAsInt());

        a.findViewById(R.id.phone_info_rl).performClick();
        // The numbers screen is started for a result. The test builds it from that intent and
        // later hands its result back to the profile, which is what triggers the save.
        Intent numbersIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        FillWatchPhoneNumberActivity_ numbers = Robolectric.buildActivity(FillWatchPhoneNumberActivity_.class, numbersIntent).setup().get();
        assertEquals("+86", text(numbers, R.id.country_regin_tv_1));
        // Tapping two_sim_rl turns on the second number. Saving then sends mobile2 together with
        // mobiletype 1.
        numbers.findViewById(R.id.two_sim_rl).performClick();
        ((EditText) numbers.findViewById(R.id.phone_number_et_2)).setText("10086");
        numbers.findViewById(R.id.btn_save).performClick();
        assertTrue(numbers.isFinishing());
        shadowOf(a).receiveResult(numbersIntent, shadowOf(numbers).getResultCode(), shadowOf(numbers).getResultIntent());
        awaitSaved();
        assertEquals("10086", watch.profile.get("mobile2").getAsString());
        assertEquals(1, watch.profile.get("mobiletype").getAsInt());
        a.findViewById(R.id.sleep_rl).performClick();
        Intent sleep = shadowOf(a).getNextStartedActivity();
        assertEquals(SleepMonitorActivity_.class.getName(), sleep.getComponent().getClassName());
        assertEquals(terminal.terminalid, ((TerminallistResult.Terminal) sleep.getParcelableExtra("terminal")).terminalid);
        c.pause().stop().destroy();

        // A new screen has to show "Tommy" before its checks run, which proves the edits came back
        // from the backend and not from the destroyed screen.
        TerminalInfoActivity_ again = openProfile("Tommy").get();
        assertEquals("140cm", text(again, R.id.height_tv));
        assertEquals("10086", text(again, R.id.phone_number_tv_2));
    }

    /** A gallery picture, cropped, goes up to the backend as the watch's avatar. */
    @Test
    public void galleryPictureIsCroppedAndUploaded() throws Exception {
        TerminalInfoActivity_ a = openProfile("Tom").get();
        a.findViewById(R.id.icon_edit_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HeadPickDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_btn).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery returns a 400x300 picture Uri made by CropImageTest.picture.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(CropImageTest.picture(app, 400, 300)));

        Intent cropIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        final CropImageActivity_ crop = Robolectric.buildActivity(CropImageActivity_.class, cropIntent).setup().get();
        // Done is pressed only after the crop screen has finished loading, so it crops the loaded
        // picture.
        await(() -> !crop.isLoadingShowing());
        crop.findViewById(R.id.buttonDone).performClick();
        await(crop::isFinishing);

        shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        await(() -> app.getString(R.string.upload_pic_success).equals(ShadowToast.getTextOfLatestToast()));
        // The backend stores avatars under the first 16 characters of userterminalid.
        byte[] uploaded = backend.state().avatars.get(terminal.userterminalid.substring(0, 16));
        assertNotNull(uploaded);
        Bitmap avatar = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The 400-pixel-wide source picture arrives 160 pixels wide after cropping and upload.
        assertEquals(160, avatar.getWidth());
    }

    /** The camera writes the photo through a content Uri (a file:// one is refused on Android 7 and up), then it is cropped. */
    @Test
    public void cameraPhotoGoesToTheCrop() throws Exception {
        // In one process the storage root never moves; Robolectric gives each test a new one, after Constants took the first.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.rootDir).getParentFile().toPath());
        TerminalInfoActivity_ a = openProfile("Tom").get();
        a.findViewById(R.id.setting_center_head_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_btn).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera gets EXTRA_OUTPUT to write into, so its result intent is null and the crop
        // reads from that Uri.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity_.class.getName(), cropIntent.getComponent().getClassName());
        // The crop screen opens on tempImage.jpg, the file named in the camera's output Uri.
        assertEquals("tempImage.jpg", cropIntent.getData().getLastPathSegment());
    }

    /** The QR card draws the config's IMEI, which zxing reads back, labelled WID for 15 digits. */
    @Test
    public void qrCardDecodesToTheImei() throws Exception {
        TerminalInfoActivity_ a = openProfile("Tom").get();
        a.findViewById(R.id.qrcode_info_rl).performClick();
        Intent cardIntent = shadowOf(a).getNextStartedActivity();
        QRCodeActivity_ card = Robolectric.buildActivity(QRCodeActivity_.class, cardIntent).setup().get();
        assertEquals("WID:" + IMEI, text(card, R.id.qrcode_tv));
        assertEquals("Tom", text(card, R.id.big_terminal_name_tv));

        // The QR bitmap is the image view's background, not its source drawable.
        Bitmap qr = ((BitmapDrawable) card.findViewById(R.id.qrcode_iv).getBackground()).getBitmap();
        // getPixels fills ARGB ints row by row with the width as the stride, which is the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer sets the black threshold locally, and MultiFormatReader tries every
        // format it knows. If no code is found, decode throws and the test fails.
        String decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(IMEI, decoded);
    }
}

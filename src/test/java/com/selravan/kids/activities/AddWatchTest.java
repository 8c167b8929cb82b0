/*
 * Drives adding a watch through Robolectric: the model list, the two scanner screens with a code
 * typed into a dialog or decoded from a drawn camera frame, the details form, and the add request
 * with its three outcomes (added and synced, waiting on the owner, refused with the owner's
 * number). Helpers type into the latest dialog, open the details screen with an "imei" extra, and
 * fill the form through its validation steps in order. The backend's State is seeded or read to
 * check what the screens sent, and the caches are read to check what the sync stored.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.qrcode.QrCodeUtil;
import app.scan.camera.CameraManager;

import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.CidInputDialog;
import com.selravan.kids.view.dialog.QrCodeDescDialog;
import com.selravan.kids.xsl.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.State;

/**
 * Adding a watch: the model, the code typed in on the scanner, the details, addterminal.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWatchTest extends StandInBackendTest {

    /**
     * Sixteen characters: the CID scanner accepts it, while the WID screen, which wants 15 digits,
     * refuses it.
     */
    private static final String CID = "A1B2C3D4E5F60789";

    /** Each model leads to its scanner (the home screen opens this screen with openActivity). */
    @Test
    public void modelChoiceOpensItsScanner() {
        // Row 0 leads to the WID screen and row 1 to the CID screen; a fresh screen is built for
        // each row, since the choice finishes it.
        for (int row = 0; row < 2; row++) {
            AddWatchActivity a = Robolectric.buildActivity(AddWatchActivity.class, new Intent(app, AddWatchActivity.class)).setup().get();
            ListView list = (ListView) a.findViewById(R.id.listview);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(row == 0 ? AddWatchWidActivity_.class.getName() : AddWatchCidActivity_.class.getName(),
                    next.getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    private Dialog typeCode(Activity scanner, String code) {
        // Acts on the latest shown dialog, so the code input dialog must be the last one opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.myEdit)).setText(code);
        dialog.findViewById(R.id.sureBtn).performClick();
        return dialog;
    }

    /** Without a camera frame the code is typed in; a code of the wrong form is refused. */
    @Test
    public void typedCidOpensTheDetailsAndABadOneIsRefused() {
        AddWatchCidActivity_ scanner = Robolectric.buildActivity(AddWatchCidActivity_.class,
                new Intent(app, AddWatchCidActivity_.class)).setup().get();
        scanner.findViewById(R.id.where_qrcode_is_view).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QrCodeDescDialog);
        // Dismissing the help dialog leaves the code input dialog, opened next, as the latest one.
        ShadowDialog.getLatestDialog().dismiss();

        scanner.findViewById(R.id.add_by_cid_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CidInputDialog);
        // "12345" has the wrong form: a toast, the dialog stays up and nothing is started.
        Dialog dialog = typeCode(scanner, "12345");
        assertEquals(app.getString(R.string.cid_format_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());

        // The same dialog still shows, so a valid CID is typed into it; the details screen starts
        // with it as "imei" and the scanner finishes.
        typeCode(scanner, CID);
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(FillWatchInfoActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(CID, next.getStringExtra("imei"));
        assertTrue(scanner.isFinishing());
    }

    /** The scanner reads a CID from a camera preview frame (the camera stand-in of Robolectric delivers it). */
    @Test
    public void scannerDecodesACidFromAPreviewFrame() throws Exception {
        final AddWatchCidActivity_ scanner = Robolectric.buildActivity(AddWatchCidActivity_.class,
                new Intent(app, AddWatchCidActivity_.class)).setup().get();
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.capture_preview);
        // surfaceCreated is called directly so the scanner opens its camera with this holder.
        scanner.surfaceCreated(preview.getHolder());
        // Reflection reads the camera manager's private camera field, so frames can be fed to that
        // exact Camera.
        java.lang.reflect.Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scanner.getCameraManager());

        // The frame is landscape, as cameras deliver it; the QR code is drawn where the screen shows the box.
        Point size = scanner.getCameraManager().getPreviewSize();
        Point screen = scanner.getCameraManager().getScreenSize();
        Rect box = scanner.getCropRect();
        // The frame is landscape, so its height is the portrait width: a 1920×1080 preview is 1080
        // wide and 1920 high upright.
        int portraitW = size.y, portraitH = size.x;
        // Scales the crop box centre from screen to portrait frame: with screen width 1080 and
        // portrait width 720, a centre x of 540 becomes 540×720/1080 = 360.
        int cx = box.centerX() * portraitW / screen.x, cy = box.centerY() * portraitH / screen.y;
        Bitmap qr = QrCodeUtil.createQrCodeBitmap(CID);
        // Three quarters of the smaller scaled box side, so the code sits inside the crop with a
        // margin: a scaled box of 400×300 gives 225.
        int side = Math.min(box.width() * portraitW / screen.x, box.height() * portraitH / screen.y) * 3 / 4;
        // A 4:2:0 YUV buffer: the luma plane of size.x×size.y bytes, then half as much chroma;
        // only luma is filled white, which the decoder reads.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        java.util.Arrays.fill(frame, 0, size.x * size.y, (byte) 255);
        for (int py = 0; py < side; py++) {
            for (int px = 0; px < side; px++) {
                int nx = cx - side / 2 + px, ny = cy - side / 2 + py;
                // Nearest-neighbour sampling maps each drawn pixel back onto the QR bitmap.
                boolean dark = qr.getPixel(px * qr.getWidth() / side, py * qr.getHeight() / side) == Color.BLACK;
                // Rotates the upright point into the landscape buffer: column ny, row size.y−1−nx,
                // at index row×size.x + column; both stay in range since ny < size.x and nx <
                // size.y.
                frame[ny + (size.y - 1 - nx) * size.x] = (byte) (dark ? 0 : 255);
            }
        }
        // The decoded result starts the details screen only later, so the test awaits it.
        shadowOf(camera).invokePreviewCallback(frame);
        await(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        assertEquals(CID, shadowOf(scanner).getNextStartedActivity().getStringExtra("imei"));
        assertTrue(scanner.isFinishing());
    }

    /** The WID screen takes 15 digits only, and stays open under the details screen. */
    @Test
    public void widScreenRefusesACidAndStaysOpen() {
        AddWatchWidActivity_ scanner = Robolectric.buildActivity(AddWatchWidActivity_.class,
                new Intent(app, AddWatchWidActivity_.class)).setup().get();
        scanner.findViewById(R.id.add_by_cid_btn).performClick();
        typeCode(scanner, CID);
        // The WID screen refuses the 16-character CID with wid_format_error.
        assertEquals(app.getString(R.string.wid_format_error), ShadowToast.getTextOfLatestToast());
        typeCode(scanner, "862951030012345");
        assertEquals("862951030012345", shadowOf(scanner).getNextStartedActivity().getStringExtra("imei"));
        // Unlike the CID scanner, the WID screen does not finish after starting the details.
        assertFalse(scanner.isFinishing());
    }

    /** A CID ending in "a" is a pet's watch: the details ask for the pet, and the picker offers every pet. */
    @Test
    public void petWatchOffersThePets() {
        AddWatchCidActivity_ scanner = Robolectric.buildActivity(AddWatchCidActivity_.class,
                new Intent(app, AddWatchCidActivity_.class)).setup().get();
        scanner.findViewById(R.id.add_by_cid_btn).performClick();
        // Ends in "a", which the details screen treats as a pet's watch.
        typeCode(scanner, "A1B2C3D4E5F6078a");
        FillWatchInfoActivity_ a = Robolectric.buildActivity(FillWatchInfoActivity_.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        assertTrue(a.findViewById(R.id.pet_type_header_ll).isShown());
        // The pet header shows and the gender choice is hidden.
        assertFalse(a.findViewById(R.id.gender_rg).isShown());

        a.findViewById(R.id.pet_type_more_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView pets = (RecyclerView) picker.findViewById(R.id.recyclerView);
        assertEquals(9, pets.getAdapter().getItemCount());
        // Measuring and laying out the list makes it create item views; without it getChildAt(2)
        // finds nothing to click.
        pets.measure(0, 0);
        pets.layout(0, 0, 600, 2000);
        pets.getChildAt(2).findViewById(R.id.image_view).performClick();
        // Tapping a pet's image closes the picker.
        assertFalse(picker.isShowing());
    }

    private FillWatchInfoActivity_ openDetails(String code) {
        Intent intent = new Intent(app, FillWatchInfoActivity_.class);
        intent.putExtra("imei", code);
        return Robolectric.buildActivity(FillWatchInfoActivity_.class, intent).setup().get();
    }

    /** Name and a number with its country code (as the country picker answers), then a relation, then add. */
    private void fillIn(FillWatchInfoActivity_ a, String name, String number, int relation) {
        ((EditText) a.findViewById(R.id.watch_name_et)).setText(name);
        ((EditText) a.findViewById(R.id.phone_number_et_1)).setText(number);
        // The first tap, before any country code, gives the country_code_empty toast, which shows
        // the code is required.
        a.findViewById(R.id.title_bar_right_iv).performClick();
        assertEquals(app.getString(R.string.country_code_empty), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.country_regin_tv_1).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCountryActivity.class.getName(), picker.getComponent().getClassName());
        // Answers the picker with result code 10001 and "number" and "name" extras, the shape this
        // form reads.
        shadowOf(a).receiveResult(picker, 10001, new Intent().putExtra("number", "+86").putExtra("name", "中国"));
        assertEquals("+86", ((TextView) a.findViewById(R.id.country_regin_tv_1)).getText().toString());

        a.findViewById(R.id.title_bar_right_iv).performClick();
        // With name, number and code set, the second tap opens the relation panel; the third,
        // after a relation is chosen, sends the request.
        assertTrue(a.findViewById(R.id.set_relation_ll).isShown());
        GridView grid = (GridView) a.findViewById(R.id.set_relation_gv);
        grid.performItemClick(grid.getAdapter().getView(relation, null, grid), relation, 0);
        a.findViewById(R.id.title_bar_right_iv).performClick();
    }

    /** The details reach addterminal; the new owner's sync runs and the watch is there. */
    @Test
    public void detailsAddTheWatchAndTheSyncBringsItHome() throws Exception {
        final FillWatchInfoActivity_ a = openDetails(CID);
        fillIn(a, "Tom", "13912345678", 1);

        // A successful add starts the sync service, so its start marks the reply.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(InitContextIntentService.class.getName(), sync.getComponent().getClassName());
        State.Watch w = backend.state().watchByImei(CID);
        assertNotNull(w);
        assertEquals("Tom", w.profile.get("name").getAsString());
        assertEquals("13912345678", w.profile.get("mobile").getAsString());
        // The area code reaches the backend as "86", without the plus.
        assertEquals("86", w.profile.get("areacode").getAsString());
        assertTrue(w.link(user).owner);

        // handleIntent runs the sync on the test thread, so its results are stored before the
        // dialog check.
        Robolectric.buildIntentService(InitContextIntentService.class, sync).create().handleIntent();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && a.getString(R.string.cid_add_success).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.myTerminal)).getText().toString()));
        // Home is built before the tap so the setup screen it starts is recorded on it and can be
        // read below.
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        tapUp(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        assertTrue(a.isFinishing());
        // The owner is led through the watch's setup, starting with its school fence.
        Intent setup = shadowOf(home).getNextStartedActivity();
        assertEquals(FencingEditActivity_.class.getName(), setup.getComponent().getClassName());
        assertEquals(w.terminalid, setup.getStringExtra("terminalid"));
        // The setup begins with the school fence, fencingcode 1, for the new watch.
        assertEquals(1, setup.<FencingListResult.Data>getParcelableExtra("fencing").fencingcode);
        assertNotNull(setup.getStringExtra("finishIntent"));

        // The sync stored the watch list for this user and the watch's config with its IMEI.
        List<TerminallistResult.Terminal> watches = new UserInfoCache(user.userid).getTerminalList();
        assertEquals(1, watches.size());
        assertEquals(w.terminalid, watches.get(0).terminalid);
        assertEquals(CID, new TerminalSettingsCache(w.terminalid).getTerminalConfig().imei);
    }

    /**
     * Seeds another owner holding the watch, with confirmstate in its config; the tests pass 1 to
     * let requests wait and 0 to refuse them.
     */
    private State.Watch watchOfAnotherAccount(int confirmstate) throws Exception {
        State.User owner = backend.state().addUser("13700000000", "secret");
        State.Watch w = backend.state().addWatch(CID, owner, "爸爸");
        w.config.addProperty("confirmstate", confirmstate);
        return w;
    }

    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** A watch with an owner who confirms followers: the request waits for the owner. */
    @Test
    public void watchWithAnOwnerWaitsForTheOwner() throws Exception {
        State.Watch w = watchOfAnotherAccount(1);
        FillWatchInfoActivity_ a = openDetails(CID);
        fillIn(a, "Tom", "13912345678", 2);
        // The request waits as a pending entry for the owner instead of linking the user.
        await(() -> w.pending.size() == 1);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.myTerminal) != null);
        assertEquals(app.getString(R.string.add_success), dialogText(R.id.myTerminal));
        assertEquals(user.username, w.pending.get(0).user.username);
        assertEquals(null, w.link(user));
        // No sync service starts, since the watch is not yet the user's.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    /** confirmstate 0: no request is made; the user is told to contact the owner, by number. */
    @Test
    public void watchClosedToRequestsNamesItsOwner() throws Exception {
        State.Watch w = watchOfAnotherAccount(0);
        FillWatchInfoActivity_ a = openDetails(CID);
        fillIn(a, "Tom", "13912345678", 0);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.myTerminal) != null);
        assertEquals(app.getString(R.string.cid_add_failed), dialogText(R.id.myTerminal));
        // The refusal dialog names the owner by number, and no pending request is made.
        assertTrue(dialogText(R.id.dialog_msg_tv).contains("13700000000"));
        assertTrue(w.pending.isEmpty());
    }
}

/*
 * Drives the fence list against the backend's watch: a simulated phone location decides where a
 * new circle is centred, the list starts the editor for a result, editAndSave plays through the
 * editor and returns its result code, and after each step the backend's fencing entries and the
 * list's count label are checked. Add, rename and delete must run in this order on one list
 * screen, since the later two act on the row the add created.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The fence list from the watch settings, a circle added, renamed and deleted on the backend. */
@RunWith(RobolectricTestRunner.class)
public class FencesTest extends MapTestSupport {

    @Test
    public void aCircleIsAddedRenamedAndDeleted() throws Exception {
        // The location is fed before the list is built so the editor can centre the new circle on
        // it; the centre checks below compare against these 22.5 and 114.1.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location phone = new Location(LocationManager.NETWORK_PROVIDER);
        phone.setLatitude(22.5);
        phone.setLongitude(114.1);
        shadowOf(manager).simulateLocation(phone);

        FencingActivity list = Robolectric.buildActivity(FencingActivity.class, withTerminal(FencingActivity.class)).setup().get();
        TextView left = (TextView) list.findViewById(R.id.fencing_count_tv);
        waitFor(() -> left.getText().length() > 0);
        assertEquals("3", left.getText().toString()); // five, less the school and home places

        list.findViewById(R.id.add_fengcing_btn).performClick();
        editAndSave(list, "公园");
        waitFor(() -> watch.list("fencing").size() == 1 && "2".equals(left.getText().toString()));
        JsonObject fence = watch.list("fencing").get(0).getAsJsonObject();
        assertEquals("公园", fence.get("fencingname").getAsString());
        String[] circle = fence.get("fencingdesc").getAsString().split(","); // centre in 1e-6 degrees, radius in metres
        // 22.5 degrees times one million is 22500000; the delta of 3 allows a few millionths of
        // rounding in the stored centre.
        assertEquals(22500000, Integer.parseInt(circle[0]), 3);
        assertEquals(114100000, Integer.parseInt(circle[1]), 3);
        assertEquals("500", circle[2]);

        ListView rows = (ListView) list.findViewById(R.id.safety_listview);
        rows.performItemClick(null, 3, 0); // the header row, the school and home places, then the new fence
        editAndSave(list, "公园东门");
        // The wait reads the object fetched after the add, so it passes only once the backend
        // changes that same entry in place.
        waitFor(() -> "公园东门".equals(fence.get("fencingname").getAsString()));

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 3, 0);
        release(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        waitFor(() -> watch.list("fencing").size() == 0 && "3".equals(left.getText().toString()));
    }

    /** Opens the editor the way the list does, names the fence, saves, and hands the result back. */
    private void editAndSave(FencingActivity list, String name) throws Exception {
        // The list started the editor for a result; its intent is taken so the editor is built
        // from it and the same intent is handed back to receiveResult.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<FencingEditActivity_> c = Robolectric.buildActivity(FencingEditActivity_.class, edit).setup();
        FencingEditActivity_ editor = c.get();
        draw(editor);
        SystemClock.sleep(600);
        editor.findViewById(R.id.fencing_name_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.myEdit)).setText(name);
        release(dialog.findViewById(R.id.sureBtn));
        editor.findViewById(R.id.title_bar_right_iv).performClick();
        // The result code is read only after the editor is finishing, which is the sign that the
        // save went through.
        waitFor(editor::isFinishing);
        shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        c.pause().stop().destroy();
    }

    /**
     * Sends a single ACTION_UP touch at (0, 0) with zero times; the dialogs' confirm buttons are
     * pressed this way rather than by performClick.
     */
    private static void release(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}

/*
 * Runs the add, switch-off and delete cycle for two list screens with the same layout, quiet times
 * and detach notices. One helper is parameterised by the screens, the add button, the backend list
 * and the JSON field names. Each step is checked both on screen and on the backend list, polled
 * with await because every change goes through the network. The count label reads 5 on an empty
 * list, 4 after one add and 5 again after the delete. A third test checks that pull-to-refresh
 * ends when the request fails.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Quiet times (class-time silence) and detach notices: add one for weekdays, switch it off,
 * delete it, with the stand-in backend's list following each step.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodListsTest extends SettingsTestSupport {

    @Test
    public void aQuietTimeIsAddedSwitchedOffAndDeleted() throws Exception {
        // Quiet times use the lower-case field names begintime, endtime and isopen.
        addSwitchOffDelete(SilenceActivity.class, R.id.add_silence_ibt, SilenceSettingActivity.class,
                watch.list("silence"), "begintime", "endtime", "isopen");
    }

    @Test
    public void aDetachNoticeIsAddedSwitchedOffAndDeleted() throws Exception {
        // Detach notices use camel-case names for the same fields, which is why the keys are
        // passed in rather than fixed in the helper.
        addSwitchOffDelete(DetachNoticeActivity.class, R.id.add_alarm_ibt, DetachNoticeSettingActivity.class,
                watch.list("detach"), "beginTime", "endTime", "isOpen");
    }

    @Test
    public void aPullToRefreshOfTheQuietTimesEndsWhenTheRequestFails() throws Exception {
        final Activity list = Robolectric.buildActivity(SilenceActivity.class, withTerminal(SilenceActivity.class)).setup().get();
        final TextView left = (TextView) list.findViewById(R.id.alarm_count_tv);
        // Waits until the empty list has loaded before cutting the backend, so only the refresh
        // fails.
        await(() -> "5".equals(left.getText().toString()));
        backend.stop();
        ListView rows = (ListView) list.findViewById(R.id.alarm_listview);
        long now = SystemClock.uptimeMillis();
        // A down at y 0 and an up at y 1000 make a 1000-pixel pull with no move events in between.
        rows.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        rows.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 1000, 0));
        // Adapter position 0 is the refresh header, a TextView whose text follows the refresh
        // state.
        final TextView header = (TextView) rows.getAdapter().getView(0, null, rows);
        assertEquals(app.getString(R.string.refreshing), header.getText().toString());
        // The comparison uses startsWith, so any text after the pull_to_refresh string is allowed.
        await(() -> header.getText().toString().startsWith(app.getString(R.string.pull_to_refresh)));
    }

    /**
     * onServer is the backend's live JSON array for this list and is read again after each step;
     * begin, end and open are its field names for the two times and the on/off flag.
     */
    private void addSwitchOffDelete(Class<? extends Activity> listScreen, int addButton, Class<? extends Activity> editorScreen,
            final JsonArray onServer, String begin, String end, final String open) throws Exception {
        final Activity list = Robolectric.buildActivity(listScreen, withTerminal(listScreen)).setup().get();
        final TextView left = (TextView) list.findViewById(R.id.alarm_count_tv);
        await(() -> "5".equals(left.getText().toString()));

        list.findViewById(addButton).performClick();
        // The list opens the editor for a result, so the intent is taken from the
        // started-for-result record and reused to build the editor.
        Intent toEditor = shadowOf(list).getNextStartedActivityForResult().intent;
        final Activity editor = Robolectric.buildActivity(editorScreen, toEditor).setup().get();
        // A new entry starts with Monday checked and Sunday unchecked.
        assertTrue(((CheckBox) editor.findViewById(R.id.checkbox_monday)).isChecked());
        assertTrue(!((CheckBox) editor.findViewById(R.id.checkbox_sunday)).isChecked());
        editor.findViewById(R.id.save_btn).performClick();
        await(editor::isFinishing);
        // The editor finishes with result code 99 once the entry has been saved.
        assertEquals(99, shadowOf(editor).getResultCode());
        JsonObject saved = onServer.get(0).getAsJsonObject();
        assertEquals("08:00", saved.get(begin).getAsString());
        assertEquals("12:00", saved.get(end).getAsString());
        // 62 sets bits 1 to 5 of the week mask, Monday to Friday, so the defaults are weekdays
        // from 08:00 to 12:00.
        assertEquals(62, saved.get("week").getAsInt());

        // Robolectric does not pass results back by itself; delivering 99 here makes the list
        // reload, after which the count drops to 4.
        shadowOf(list).receiveResult(toEditor, 99, null);
        await(() -> "4".equals(left.getText().toString()));
        ListView rows = (ListView) list.findViewById(R.id.alarm_listview);
        // Position 1 is the first entry, after the refresh header at 0.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("08:00 - 12:00", ((TextView) row.findViewById(R.id.alarm_textview_time)).getText().toString());
        ((CheckBox) row.findViewById(R.id.alarm_checkbox_switch)).setChecked(false);
        await(() -> onServer.get(0).getAsJsonObject().get(open).getAsInt() == 0);

        // The long-click listener is called directly with the row at position 1, which opens a
        // delete confirmation.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 1, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        long now = SystemClock.uptimeMillis();
        // The confirm button is pressed with a raw ACTION_UP touch event.
        confirm.findViewById(R.id.sureBtn).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The delete must empty the backend list and bring the count back to 5.
        await(() -> onServer.size() == 0 && "5".equals(left.getText().toString()));
    }
}

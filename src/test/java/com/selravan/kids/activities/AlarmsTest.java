/*
 * Tests that the alarm list and the alarm editor work together against the fake watch backend from
 * SettingsTestSupport, which supplies watch, await and withTerminal. The list is started with a
 * terminal intent, and its add button starts the editor for a result. The test fills in the
 * editor's views, presses save, and reads the stored alarm back from watch.list("alarm"). Handing
 * the editor's intent back to the list through receiveResult makes the list reload. The toEditor
 * field carries that intent between the two steps, so openNewAlarm must run before any
 * receiveResult call.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.util.ScheduleUtils;
import com.google.gson.JsonObject;
import com.selravan.kids.view.wheelview.WheelView;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The watch's alarms: add one for weekdays, switch it off, delete it; and the editor's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends SettingsTestSupport {

    /**
     * Ordered Sunday to Saturday, so an index into this array is the day of the week counted from
     * Sunday as 0; the week bitmask asserted below uses the same bit numbering.
     */
    private static final int[] DAYS = {R.id.checkbox_sunday, R.id.checkbox_monday, R.id.checkbox_tuesday, R.id.checkbox_wednesday,
            R.id.checkbox_thursday, R.id.checkbox_firday, R.id.checkbox_saturday};

    /**
     * Written by openNewAlarm; the list matches a delivered result to its request by this exact
     * intent.
     */
    private Intent toEditor;

    /**
     * Clicks the list's add button, takes the intent the list started for a result, and builds the
     * editor from it, so the editor opens exactly as the list opens it.
     */
    private AlarmSettingActivity openNewAlarm(AlarmActivity list) {
        list.findViewById(R.id.add_alarm_ibt).performClick();
        toEditor = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AlarmSettingActivity.class, toEditor).setup().get();
    }

    @Test
    public void aWeekdayAlarmIsAddedSwitchedOffAndDeleted() throws Exception {
        final AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class, withTerminal(AlarmActivity.class)).setup().get();
        final TextView left = (TextView) list.findViewById(R.id.alarm_count_tv);
        // The counter shows how many alarms can still be added: 5 with an empty list, and 0 with
        // five alarms, as the last test shows.
        await(() -> "5".equals(left.getText().toString()));

        final AlarmSettingActivity editor = openNewAlarm(list);
        // Indices 1 to 5 are Monday to Friday, so only those boxes end up checked.
        for (int day = 0; day < 7; day++) {
            ((CheckBox) editor.findViewById(DAYS[day])).setChecked(day >= 1 && day <= 5);
        }
        ((EditText) editor.findViewById(R.id.alarm_name_et)).setText("起床");
        ((WheelView) editor.findViewById(R.id.wheelView_changeMinute)).setCurrentItem(6);
        ((WheelView) editor.findViewById(R.id.wheelView_changeSecond)).setCurrentItem(30);
        editor.findViewById(R.id.save_btn).performClick();
        await(editor::isFinishing);
        JsonObject saved = watch.list("alarm").get(0).getAsJsonObject();
        // Wheel item 6 on the first wheel and item 30 on the second come out as "06:30", so item
        // indices map straight to the values and are zero-padded.
        assertEquals("06:30", saved.get("time").getAsString());
        // Bits 1 to 5 set gives 2+4+8+16+32 = 62, which shows that bit n is the day at DAYS[n].
        assertEquals(62, saved.get("week").getAsInt());
        assertEquals(1, saved.get("isopen").getAsInt());
        assertEquals("起床", saved.get("name").getAsString());

        // Delivering the result makes the list reload; with one alarm stored, the remaining count
        // drops from 5 to 4.
        shadowOf(list).receiveResult(toEditor, 99, null);
        await(() -> "4".equals(left.getText().toString()));
        ListView rows = (ListView) list.findViewById(R.id.alarm_listview);
        // Adapter position 1 is the row that shows the new alarm; it is built directly through
        // getView, so the ListView needs no layout pass.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("工作日", ((TextView) row.findViewById(R.id.alarm_textview_type)).getText().toString());
        ((CheckBox) row.findViewById(R.id.alarm_checkbox_switch)).setChecked(false);
        await(() -> watch.list("alarm").get(0).getAsJsonObject().get("isopen").getAsInt() == 0);

        // The long click opens the delete dialog; its confirm button is driven by a synthetic
        // ACTION_UP touch event rather than performClick.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 1, 0);
        long now = SystemClock.uptimeMillis();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Both conditions must hold: the backend list is empty and the counter is back to 5 free
        // slots.
        await(() -> watch.list("alarm").size() == 0 && "5".equals(left.getText().toString()));
    }

    @Test
    public void aBlankNameAndNoDayFallBackToTheDefaults() throws Exception {
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class, withTerminal(AlarmActivity.class)).setup().get();
        final AlarmSettingActivity editor = openNewAlarm(list);
        // No day checked and a name of only spaces exercise the editor's fallbacks.
        for (int id : DAYS) {
            ((CheckBox) editor.findViewById(id)).setChecked(false);
        }
        ((EditText) editor.findViewById(R.id.alarm_name_et)).setText("   ");
        ((WheelView) editor.findViewById(R.id.wheelView_changeMinute)).setCurrentItem(7);
        ((WheelView) editor.findViewById(R.id.wheelView_changeSecond)).setCurrentItem(5);
        editor.findViewById(R.id.save_btn).performClick();
        await(editor::isFinishing);
        JsonObject saved = watch.list("alarm").get(0).getAsJsonObject();
        // Items 7 and 5 give "07:05", so a single-digit value is zero-padded.
        assertEquals("07:05", saved.get("time").getAsString());
        assertEquals("闹钟", saved.get("name").getAsString());
        // With no day chosen, the saved week is ScheduleUtils.getWeekdayBitmask() instead of an
        // empty mask.
        assertEquals(ScheduleUtils.getWeekdayBitmask(), saved.get("week").getAsInt());
    }

    @Test
    public void fiveAlarmsLeaveNoRoomForASixth() throws Exception {
        // Five alarms are seeded straight into the backend before the list opens; week 127 sets
        // all seven day bits, and the times run from 07:00 to 07:04.
        for (int i = 0; i < 5; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("alarmid", backend.state().nextId());
            o.addProperty("time", "07:0" + i);
            o.addProperty("isopen", 1);
            o.addProperty("week", 127);
            watch.list("alarm").add(o);
        }
        final AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class, withTerminal(AlarmActivity.class)).setup().get();
        // With five alarms stored, the counter reads 0 and the add button is hidden.
        await(() -> "0".equals(((TextView) list.findViewById(R.id.alarm_count_tv)).getText().toString()));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.add_alarm_ibt).getVisibility());
    }
}

/*
 * Pins down the quiet-time rules through the list and editor screens. Entries placed straight into
 * the backend list are shown with day labels read from the week mask, and a full list hides the
 * add button. The editor keeps the all-week box and the day boxes consistent and refuses an end
 * time that is not after the begin time. It saves the times and the mask exactly as the wheels and
 * boxes set them.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.selravan.kids.network.socket.response.QuerySilenceResult;
import com.selravan.kids.view.wheelview.WheelView;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the period lists rest on: the week mask (bit 0 Sunday ... bit 6 Saturday), at most
 * five entries, and "HH:mm" times with the end after the begin.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodRulesTest extends SettingsTestSupport {

    /**
     * Appends one quiet time straight to the backend list, from 08:00 to 09:00 and switched on,
     * with a fresh id and the given week mask.
     */
    private void onServer(int week) {
        JsonObject o = new JsonObject();
        o.addProperty("silenceid", backend.state().nextId());
        o.addProperty("begintime", "08:00");
        o.addProperty("endtime", "09:00");
        o.addProperty("isopen", 1);
        o.addProperty("week", week);
        watch.list("silence").add(o);
    }

    @Test
    public void fiveEntriesFillTheListAndTheWeekMaskReadsFromSunday() throws Exception {
        // With bit 0 as Sunday: 10 is bits 1 and 3 (Monday, Wednesday), 65 is bits 0 and 6
        // (Sunday, Saturday), 127 is all seven days, 62 is bits 1 to 5, and 33 is bits 0 and 5
        // (Sunday, Friday).
        int[] weeks = {10, 65, 127, 62, 33};
        for (int week : weeks) {
            onServer(week);
        }
        final SilenceActivity list = Robolectric.buildActivity(SilenceActivity.class, withTerminal(SilenceActivity.class)).setup().get();
        final TextView left = (TextView) list.findViewById(R.id.alarm_count_tv);
        // Five entries fill the list, so the count label reads 0.
        await(() -> "0".equals(left.getText().toString()));
        // Once the limit is reached, the add button is hidden with INVISIBLE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.add_silence_ibt).getVisibility());

        ListView rows = (ListView) list.findViewById(R.id.alarm_listview);
        // Weekend, every day and Monday to Friday each get their own label; other masks list their
        // days in bit order from Sunday, so 33 reads Sunday before Friday.
        String[] expected = {"周一、周三", "周末", "每天", "工作日", "周日、周五"};
        for (int i = 0; i < expected.length; i++) {
            // i + 1 skips the refresh header at adapter position 0.
            View row = rows.getAdapter().getView(i + 1, null, rows);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.alarm_textview_type)).getText().toString());
        }
    }

    @Test
    public void theEditorKeepsTheMaskAndTheTimesInStep() throws Exception {
        QuerySilenceResult.Data monFri = new QuerySilenceResult.Data();
        monFri.begintime = "08:00";
        monFri.endtime = "12:00";
        monFri.isopen = 1;
        // 34 is bits 1 and 5, Monday and Friday, so exactly those two boxes start checked and the
        // all-week box does not.
        monFri.week = 34;
        Intent intent = withTerminal(SilenceSettingActivity.class).putExtra("silenceResult", monFri);
        final SilenceSettingActivity editor = Robolectric.buildActivity(SilenceSettingActivity.class, intent).setup().get();
        CheckBox all = (CheckBox) editor.findViewById(R.id.checkbox_allweek);
        CheckBox monday = (CheckBox) editor.findViewById(R.id.checkbox_monday);
        assertTrue(monday.isChecked());
        assertTrue(((CheckBox) editor.findViewById(R.id.checkbox_firday)).isChecked());
        assertFalse(all.isChecked());

        // Checking all week checks every day, Sunday included, and unchecking a single day then
        // clears the all-week box.
        all.setChecked(true);
        assertTrue(((CheckBox) editor.findViewById(R.id.checkbox_sunday)).isChecked());
        monday.setChecked(false);
        assertFalse(all.isChecked());

        WheelView beginHour = (WheelView) editor.findViewById(R.id.wheelView_changeHour);
        WheelView beginMinute = (WheelView) editor.findViewById(R.id.wheelView_changeMinute);
        WheelView endHour = (WheelView) editor.findViewById(R.id.wheelView_changeHour2);
        // An end hour of 7 gives 07:00, which is before the 08:00 begin, so saving is refused with
        // a toast and the editor stays open.
        endHour.setCurrentItem(7);
        editor.findViewById(R.id.save_btn).performClick();
        assertEquals(editor.getString(R.string.endtime_later_than_starttime), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // Wheel item numbers match the values shown, so item 7 on the hour wheel and item 5 on the
        // minute wheel give 07:05, and the end becomes 09:00.
        beginHour.setCurrentItem(7);
        beginMinute.setCurrentItem(5);
        endHour.setCurrentItem(9);
        ((WheelView) editor.findViewById(R.id.wheelView_changeMinute2)).setCurrentItem(0);
        editor.findViewById(R.id.save_btn).performClick();
        await(editor::isFinishing);
        JsonObject saved = watch.list("silence").get(0).getAsJsonObject();
        assertEquals("07:05", saved.get("begintime").getAsString());
        assertEquals("09:00", saved.get("endtime").getAsString());
        // 125 is 127 with bit 1 cleared, every day but Monday, which is the state the checkbox
        // steps above left.
        assertEquals(125, saved.get("week").getAsInt());
    }
}

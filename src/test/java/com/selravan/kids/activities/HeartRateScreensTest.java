/*
 * Checks the heart rate screen and its settings screen against readings and a mode kept in the
 * backend's watch state. Each test seeds that state, builds the screen, and polls with await until
 * the screen's adapter, chart or controls reflect it. Readings are stamped through day(), so they
 * always fall on the run's today or yesterday whatever the date.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.selravan.kids.xsl.R;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.backend.State;

@RunWith(RobolectricTestRunner.class)
public class HeartRateScreensTest extends ScreenTestSupport {

    /**
     * Returns today moved by offset days in the given pattern, using the default calendar and time
     * zone; day(-1, "yyyy-MM-dd") is yesterday's date, which the screen compares against its own
     * calendar.
     */
    private static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    @Test
    public void theDaysReadingsAreChartedAndListedAndTheCalendarChangesTheDay() throws Exception {
        watch.heartRates.add(new State.HeartRate(day(0, "yyyy-MM-dd") + " 08:30:00", "72"));
        watch.heartRates.add(new State.HeartRate(day(0, "yyyy-MM-dd") + " 13:30:00", "95"));
        watch.heartRates.add(new State.HeartRate(day(-1, "yyyy-MM-dd") + " 09:00:00", "80"));
        final HeartRateActivity screen = Robolectric.buildActivity(HeartRateActivity_.class, withTerminal(HeartRateActivity_.class)).setup().get();

        // Only today's two readings are listed; yesterday's one stays out until that day is
        // chosen.
        assertTrue(await(() -> screen.adapter.getItemCount() == 2));
        assertEquals(2, screen.chart.getLineChartData().getLines().get(0).getValues().size());
        // A point's x is the reading's hour of day with minutes as a fraction: 13:30 gives 13 +
        // 30/60 = 13.5.
        assertEquals(13.5f, screen.chart.getLineChartData().getLines().get(0).getValues().get(1).getX(), 0.001f);

        screen.findViewById(R.id.locus_today_btn).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // onDateClicked cannot be called directly from here, so it is looked up and made
        // accessible; getDeclaredMethod finds it only if the calendar view's own class declares
        // it, not a superclass.
        Method click = screen.calendarView.getClass().getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        click.setAccessible(true);
        click.invoke(screen.calendarView, CalendarDay.from(yesterday), true);

        assertTrue(await(() -> screen.adapter.getItemCount() == 1));
        assertEquals("80", screen.heartRates.get(0).heartrate);
        // The day button's label ends with yesterday's day of the month followed by 日.
        assertTrue(((TextView) screen.findViewById(R.id.locus_today_btn)).getText().toString().endsWith(yesterday.get(Calendar.DAY_OF_MONTH) + "日"));
    }

    @Test
    public void measuringNowAddsTheWatchsReadingToTodaysChart() throws Exception {
        watch.heartRates.add(new State.HeartRate(day(0, "yyyy-MM-dd") + " 08:30:00", "72"));
        watch.heartRateNow = "88";
        final HeartRateActivity screen = Robolectric.buildActivity(HeartRateActivity_.class, withTerminal(HeartRateActivity_.class)).setup().get();
        assertTrue(await(() -> screen.adapter.getItemCount() == 1));

        screen.findViewById(R.id.heart_rate_btn_iv).performClick();

        assertTrue(await(() -> screen.adapter.getItemCount() == 2));
        // The measured reading is appended after the 08:30 one, so it sits at index 1.
        assertEquals("88", screen.heartRates.get(1).heartrate);
        assertEquals(2, screen.chart.getLineChartData().getLines().get(0).getValues().size());
    }

    @Test
    public void theSettingsShowTheWatchsModeAndSaveTheChanges() throws Exception {
        watch.heartRateMode.addProperty("mode", "60");
        watch.heartRateMode.addProperty("heartrateopen", "0");
        final HeartRateSettingActivity screen = Robolectric.buildActivity(HeartRateSettingActivity_.class,
                withTerminal(HeartRateSettingActivity_.class)).setup().get();

        // For mode 60 the screen sets the bar to progress 3, and the begin and end times show
        // 08:00 and 20:00 even though the seeded mode holds no times.
        assertTrue(await(() -> screen.heartRateBar.getProgress() == 3));
        assertEquals("08:00", screen.beginTimeTv.getText().toString());
        assertEquals("20:00", screen.endTimeTv.getText().toString());

        screen.findViewById(R.id.auto_rate_switch_iv).performClick();
        assertTrue(screen.autoRateSwitchIv.isSelected());
        screen.findViewById(R.id.title_bar_right_iv).performClick();

        // Saving writes the switched-on flag, while the mode and begin time go back to the backend
        // as the screen showed them.
        assertTrue(await(() -> "1".equals(watch.heartRateMode.get("heartrateopen").getAsString())));
        assertEquals("60", watch.heartRateMode.get("mode").getAsString());
        assertEquals("08:00", watch.heartRateMode.get("btime").getAsString());
    }

    @Test
    public void aWatchThatGivesNoValueAddsNothing() throws Exception {
        watch.heartRates.add(new State.HeartRate(day(0, "yyyy-MM-dd") + " 08:30:00", "72"));
        watch.poweredOff = true;
        final HeartRateActivity screen = Robolectric.buildActivity(HeartRateActivity_.class, withTerminal(HeartRateActivity_.class)).setup().get();
        assertTrue(await(() -> screen.adapter.getItemCount() == 1));

        screen.findViewById(R.id.heart_rate_btn_iv).performClick();
        // the backend answers "measuring" (state 2) and then "no value" (state 3)
        Thread.sleep(3 * backend.sessionDelayMs);
        // The 50 passes of an already-true await with 10 ms sleeps give any late update time to
        // land, so the unchanged counts below mean nothing was added rather than not yet.
        for (int i = 0; i < 50; i++) {
            await(() -> true);
            Thread.sleep(10);
        }
        assertEquals(1, screen.adapter.getItemCount());
        assertEquals(1, watch.heartRates.size());
    }
}

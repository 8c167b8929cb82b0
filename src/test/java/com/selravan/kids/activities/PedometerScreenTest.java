/*
 * Checks the pedometer screen against step counts placed on the watch backend, keyed by date. It
 * covers today's figures, the seven daily bars from six days ago to today, and the prompt for a
 * missing height and weight. Dates are built relative to the current day with day(), so each key
 * lands inside or outside the week as intended whenever the test runs.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.xsl.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PedometerScreenTest extends ScreenTestSupport {

    /**
     * Returns today's date shifted by offset days, formatted as yyyy-MM-dd to match the step map's
     * keys; negative offsets go back in time.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void todaysStepsCaloriesAndDistanceAndTheWeeksBarsShow() throws Exception {
        // Today gets 5000 steps, three days ago 12000 and nine days ago 800; the last is outside
        // the seven-day window and must appear in no bar.
        watch.steps.put(day(0), 5000);
        watch.steps.put(day(-3), 12000);
        watch.steps.put(day(-9), 800);
        final PedometerActivity screen = Robolectric.buildActivity(RPedometerActivity_.class, withTerminal(RPedometerActivity_.class))
                .setup().get();

        // Bars run from oldest to newest, with stepProgressBar7 being today; await polls until
        // today's count has arrived.
        assertTrue(await(() -> screen.stepProgressBar7.getProgress() == 5000));
        // 0.53 x 30 kg + 0.58 x 130 cm + 0.04 x 5000 steps - 135, cut to one decimal (weight and
        // height the other way round would give 151.3)
        assertEquals("156.3", screen.calorieText.getText().toString());
        // The distance for today's 5000 steps, shown to one decimal place.
        assertEquals("2.4", screen.distanceText.getText().toString());
        // Three days ago is bar 4 (7 - 3), and its max is 12000 too, so the week's largest day
        // fills its bar.
        assertEquals(12000, screen.stepProgressBar4.getProgress());
        assertEquals(12000, screen.stepProgressBar4.getMax());
        // Six days ago had no steps, so the first bar is empty; the 800 from nine days ago is not
        // counted into it.
        assertEquals(0, screen.stepProgressBar1.getProgress());
        assertEquals(screen.getString(R.string.today), screen.weekLabel7.getText().toString());
    }

    @Test
    public void anUnsetHeightAndWeightAreAskedForAndSaved() throws Exception {
        // Height and weight are zeroed both on the backend and in the local terminal cache, so the
        // screen finds them unset whichever source it reads.
        watch.profile.addProperty("height", 0);
        watch.profile.addProperty("weight", 0);
        new UserTerminalCache(terminal.userterminalid).getTerminalInfo().height = 0;
        new UserTerminalCache(terminal.userterminalid).getTerminalInfo().weight = 0;
        Robolectric.buildActivity(RPedometerActivity_.class, withTerminal(RPedometerActivity_.class)).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        for (int step = 0; step < 2; step++) {
            // The right button is driven with a raw ACTION_UP event rather than a click, pressed
            // twice to pass through the dialog.
            dialog.findViewById(R.id.right_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        // The saved values are 140 for height and 40 for weight; they must reach both the backend
        // and the local cache, and both arrive asynchronously.
        assertTrue(await(() -> watch.profile.get("height").getAsInt() == 140));
        assertEquals(40, watch.profile.get("weight").getAsInt());
        assertTrue(await(() -> new UserTerminalCache(terminal.userterminalid).getTerminalInfo().height == 140));
    }
}

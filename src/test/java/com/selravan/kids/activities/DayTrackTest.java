/*
 * Tests the map screen's track playback for one day against the fake watch backend from
 * MapTestSupport. The RealSleepClock shadow lets time actually pass during waits. Track points are
 * added to the watch with today's date, and the config is synced into the caches before the map
 * opens. draw renders the map, and the locus button loads today's track into the seek bar. The
 * previous-day button then meets a day without points, and the date button opens the calendar.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import com.selravan.kids.network.RealSleepClock;
import com.selravan.kids.xsl.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import standin.backend.State;

/** One day's track from the backend, linked and played back; a day without points says so. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class DayTrackTest extends MapTestSupport {

    @Test
    public void todaysPointsPlayBackAndTheDayBeforeHasNone() throws Exception {
        // The work mode is set in the watch config, then syncCaches copies it into the local
        // caches before the map activity reads it.
        watch.config.addProperty("workmode", "2@1");
        syncCaches();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        watch.addLocus(22.5400, 114.0500, today + "080000");
        watch.addLocus(22.5430, 114.0500, today + "080100");
        // A cell fix with a non-walking mode, placed between GPS points; it must not count toward
        // the track.
        State.LocusPoint cell = new State.LocusPoint(22.5440, 114.0510, today + "080130");
        cell.positiontype = 2;
        cell.mode = "M5";
        watch.locus.add(cell);
        watch.addLocus(22.5460, 114.0500, today + "080200");

        AMapActivity_ map = Robolectric.buildActivity(AMapActivity_.class, withTerminal(AMapActivity_.class)).setup().get();
        draw(map);
        map.findViewById(R.id.locus_btn).performClick();
        SeekBar seek = (SeekBar) map.findViewById(R.id.locus_play_contol_seekbar);
        waitFor(() -> map.findViewById(R.id.locus_btn).isEnabled() && seek.getMax() > 0);
        // three GPS points about 330 m apart, each gap drawn as a straight line of five points;
        // the cell fix of a non-walking mode is dropped
        assertEquals(3 + 2 * 5, seek.getMax());
        // Progress starts at the maximum, so the whole track is shown at once.
        assertEquals(seek.getMax(), seek.getProgress());
        assertEquals(View.VISIBLE, map.findViewById(R.id.locus_play_control_ll).getVisibility());
        assertEquals(map.getString(R.string.today), ((android.widget.TextView) map.findViewById(R.id.locus_today_btn)).getText().toString());

        // The day before has no points, so a toast says so; next stays enabled because a later day
        // exists.
        map.findViewById(R.id.locus_pre_btn).performClick();
        waitFor(() -> map.getString(R.string.not_track_info).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map.findViewById(R.id.locus_next_btn).isEnabled());

        map.findViewById(R.id.locus_today_btn).performClick(); // the calendar: three months back up to today
        assertTrue(map.datePopup.isShowing());
        // The calendar's latest selectable day is today.
        assertEquals(com.prolificinteractive.materialcalendarview.CalendarDay.today(), map.calendarView.getMaximumDate());
    }
}

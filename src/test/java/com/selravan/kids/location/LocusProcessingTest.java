/*
 * Feeds a hand-built list of fixes through LocusProcessor.processLocus and checks the playback
 * list it produces. The checks cover which cell fixes stay, where interpolated dummy points go,
 * how points link to their neighbours, the heading and the route cache. The result arrives
 * asynchronously, so process polls while idling the main looper.
 */
package com.selravan.kids.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.selravan.kids.mvp.location.LocusProcessor;
import com.selravan.kids.network.socket.response.LocusResult;
import com.selravan.kids.settings.StringDiskCache;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which a day's fixes become the points the map plays back. */
@RunWith(RobolectricTestRunner.class)
public class LocusProcessingTest {

    /**
     * Google coordinates are stored as integer microdegrees, so 22.54 becomes 22540000, and the
     * raw ones stay in degrees; time is HHmmss appended to a fixed day.
     */
    private static LocusResult.Data fix(double lat, double lng, String time, int type, String mode) {
        LocusResult.Data d = new LocusResult.Data();
        d.googleLat = (int) Math.round(lat * 1e6);
        d.googleLng = (int) Math.round(lng * 1e6);
        d.origilat = lat;
        d.origilng = lng;
        d.dateTime = "20261215" + time;
        d.positiontype = type;
        d.mode = mode;
        return d;
    }

    /**
     * Polls up to 300 rounds of 10 ms, about 3 s, idling the main looper each round so a result
     * posted there is delivered; returns null on timeout.
     */
    private static List<LocusResult.Data> process(List<LocusResult.Data> fixes) throws Exception {
        AtomicReference<List<LocusResult.Data>> out = new AtomicReference<>();
        LocusProcessor.processLocus(fixes).subscribe(out::set);
        for (int i = 0; i < 300 && out.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out.get();
    }

    @Test
    public void cellFixesOfOtherModesGoAndGapsAreDrawnStraight() throws Exception {
        List<LocusResult.Data> fixes = new ArrayList<>();
        LocusResult.Data a = fix(22.5400, 114.05, "080000", 1, "M1");
        LocusResult.Data b = fix(22.5430, 114.05, "080100", 1, "M1");   // 330 m, 60 s: a route is asked for
        LocusResult.Data walkingCell = fix(22.5431, 114.05, "080110", 2, "M2");
        LocusResult.Data ridingCell = fix(22.5432, 114.05, "080120", 2, "M5");
        LocusResult.Data noModeCell = fix(22.5433, 114.05, "080130", 2, null);
        LocusResult.Data c = fix(22.5460, 114.05, "081000", 1, "M1");   // 9 minutes later: a straight line
        for (LocusResult.Data d : new LocusResult.Data[]{a, b, walkingCell, ridingCell, noModeCell, c}) fixes.add(d);

        List<LocusResult.Data> points = process(fixes);
        // a, 5 between a and b, b, walkingCell (11 m on: nothing between), 5 between it and c, c
        assertEquals(14, points.size());
        // Identity checks: the input objects themselves are kept, at indexes 0, 6, 7 and 13.
        assertTrue(points.get(0) == a && points.get(6) == b && points.get(7) == walkingCell && points.get(13) == c);
        assertFalse(points.contains(ridingCell) || points.contains(noModeCell));
        assertTrue(points.get(3).isDummy);
        // Five dummies split a to b evenly in steps of 0.0005, so the third of them, index 3, sits
        // at 22.5415.
        assertEquals(22.5415, points.get(3).latlng.latitude, 1e-9);
        // Points form a chain through pre and next, and the last point has no next.
        assertTrue(points.get(12).next == c && c.pre == points.get(12) && c.next == null);
        assertEquals(90f, a.rotate, 0f); // due north
        // the route search gave no answer: nothing is cached, so it is asked again next time
        assertNull(StringDiskCache.getInstance("locus").get("50#22.54,114.05#22.543,114.05"));
    }
}

/*
 * Exercises map behaviour around asynchronous location data. It covers a track point's info
 * bubble, a fix that arrives after the presenter is paused or the screen is destroyed, and the
 * locate button after a track interrupts a pending request. Maps come from MapTestSupport with the
 * network off and the watch address empty, and each is drawn so it reports loaded. RealSleepClock
 * is installed as a shadow for every test here, and the third test waits with Thread.sleep.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.selravan.kids.network.RealSleepClock;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;
import com.selravan.kids.xsl.R;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The map's rules where the first commit went wrong. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class MapFaultsTest extends MapTestSupport {

    /**
     * Builds the map for the test terminal and draws it, which lets the map report loaded before
     * the test uses it.
     */
    private AMapActivity_ openMap() {
        AMapActivity_ map = Robolectric.buildActivity(AMapActivity_.class, withTerminal(AMapActivity_.class)).setup().get();
        draw(map);
        return map;
    }

    @Test
    public void aTrackPointsBubbleShowsItsOwnAddress() throws Exception {
        AMapActivity_ map = openMap();
        LocusResult.Data point = new LocusResult.Data();
        // Coordinates are in millionths of a degree: 22530000 and 114060000 become the 22.530000
        // and 114.060000 expected in the bubble.
        point.googleLat = 22530000;
        point.googleLng = 114060000;
        point.dateTime = "20261215083005";
        List<LocusResult.Data> track = Arrays.asList(point);
        // The point is linked as a one-point track before the bubble is shown for it.
        com.selravan.kids.mvp.location.MapUtils.linkTrackPoints(track);
        map.infoWindowPresenter.showLocation(point, map.aMap, map.mapView);
        TextView address = (TextView) map.findViewById(R.id.infowindow_address_tv);
        // The watch address is emptied in setup, so the address shown is the point's coordinates;
        // it arrives asynchronously, so the text is polled.
        waitFor(() -> "N 22.530000, E 114.060000".equals(address.getText().toString()));
        // The resolved text is also stored back on the point itself.
        assertEquals("N 22.530000, E 114.060000", point.address);
        // dateTime is yyyyMMddHHmmss, and the bubble shows the date and hours:minutes with two
        // spaces between them, dropping the seconds.
        assertEquals("2026-12-15  08:30", ((TextView) map.findViewById(R.id.infowindow_date_tv)).getText().toString());
    }

    @Test
    public void aLateFixNeitherReplacesAShownTrackNorReachesAClosedMap() throws Exception {
        ActivityController<AMapActivity_> c = Robolectric.buildActivity(AMapActivity_.class, withTerminal(AMapActivity_.class)).setup();
        AMapActivity_ map = c.get();
        draw(map);
        // Waits for the first fix to be marked before the late one is delivered, so the check
        // below compares against a marker that already exists.
        waitFor(() -> map.locationMarkers.size() == 1);
        LocationResult.Data late = new LocationResult.Data();
        late.googleLat = 23000000;
        late.googleLng = 114000000;
        late.datetime = "20261215090000";
        map.presenter.pause(); // as when a track is shown
        map.presenter.onResult(200, late);
        draw(map);
        // The marker must still hold the first fix's latitude, 22543099, and not the late fix's
        // 23000000.
        assertEquals(22543099, map.locationMarkers.valueAt(0).googleLat);

        c.pause().stop().destroy();
        // No assertion follows; the test fails only if delivering a result to the destroyed screen
        // throws.
        map.presenter.onResult(200, late); // after the map closed: dropped
    }

    @Test
    public void theLocationButtonStillReachesTheWatchAfterATrackCameDuringARequest() throws Exception {
        AMapActivity_ map = openMap();
        map.presenter.refreshLocus();
        map.presenter.pause(); // a track arrives while the watch is being asked
        // Real time passes here so the replies to the first request arrive while the presenter is
        // paused.
        Thread.sleep(1000); // that request's replies are dropped
        map.presenter.refreshLocus();
        // Passes only once the locate button is enabled again after the second request.
        waitFor(() -> map.locationButton.isEnabled());
    }
}

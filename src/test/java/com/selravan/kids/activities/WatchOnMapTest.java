/*
 * Opens the map screen for the watch, draws it and waits for the info window to fill in with the
 * watch's fix, name and battery. It then moves the watch and presses locate, checking that the
 * button stays disabled until the new fix has arrived. A second test marks the watch as powered
 * off and waits for the power-off label to appear. Both tests run with the RealSleepClock shadow
 * and poll with waitFor after each draw.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.selravan.kids.network.RealSleepClock;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The watch on the map, from the home screen's "where is it" card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class WatchOnMapTest extends MapTestSupport {

    @Test
    public void theWatchShowsAtItsFixWithItsAddressAndLocatesNow() throws Exception {
        ActivityController<AMapActivity_> c = Robolectric.buildActivity(AMapActivity_.class, withTerminal(AMapActivity_.class)).setup();
        AMapActivity_ map = c.get();
        draw(map);
        TextView address = (TextView) map.findViewById(R.id.infowindow_address_tv);
        waitFor(() -> address.getText().length() > 0);
        // The address shows as coordinates with hemisphere letters and six decimals until a street
        // address replaces it.
        assertEquals("N 22.543099, E 114.057868", address.getText().toString());
        assertEquals("小明", ((TextView) map.findViewById(R.id.infowindow_name_tv)).getText().toString());
        assertEquals("80%", ((TextView) map.findViewById(R.id.infowindow_battery_tv)).getText().toString());

        // The latitude moves before locating, so the later wait can tell the new fix from the old
        // one by its "N 22.550000" prefix.
        watch.lat = 22.55;
        map.findViewById(R.id.location_btn).performClick();
        draw(map);
        // Locating disables the button while a fix is pending, and the wait below needs it enabled
        // again.
        assertFalse(map.findViewById(R.id.location_btn).isEnabled());
        waitFor(() -> map.findViewById(R.id.location_btn).isEnabled() && address.getText().toString().startsWith("N 22.550000"));
        assertTrue(watch.fixTime != null);
        // Runs the controller on to destroy so the screen is taken down before the test ends.
        c.pause().stop().destroy();
    }

    @Test
    public void aWatchThatIsOffShowsSo() throws Exception {
        watch.poweredOff = true;
        AMapActivity_ map = Robolectric.buildActivity(AMapActivity_.class, withTerminal(AMapActivity_.class)).setup().get();
        draw(map);
        waitFor(() -> map.findViewById(R.id.poweroff_tv).getVisibility() == android.view.View.VISIBLE);
    }
}

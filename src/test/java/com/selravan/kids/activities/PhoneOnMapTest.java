/*
 * Feeds the phone's position into the map through a simulated Android network location fix. It
 * checks that the phone marker is placed and that the position is stored in AppConfigCache as
 * "lat,lng" text. It also checks that the marker keeps its place when the locate button is
 * pressed.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone's own fix (from Android's location service) shown beside the watch. */
@RunWith(RobolectricTestRunner.class)
public class PhoneOnMapTest extends MapTestSupport {

    @Test
    public void thePhonesNetworkFixIsMarkedAndKept() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider before the map is built, so the provider is on when the
        // phone button asks for fixes.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AMapActivity_ map = Robolectric.buildActivity(AMapActivity_.class, withTerminal(AMapActivity_.class)).setup().get();
        draw(map);
        // The phone button is pressed before the fix is simulated, so the fix reaches whatever
        // listener the press registered.
        map.findViewById(R.id.phone_location_btn).performClick();

        Location phone = new Location(LocationManager.NETWORK_PROVIDER);
        phone.setLatitude(22.53);
        phone.setLongitude(114.06);
        // The fix is delivered through the shadow location manager; the marker is created
        // asynchronously, hence the wait.
        shadowOf(manager).simulateLocation(phone);
        waitFor(() -> map.phoneMarker != null);
        assertEquals(22.53, map.phoneMarker.getPosition().latitude, 1e-9);
        assertEquals(114.06, map.phoneMarker.getPosition().longitude, 1e-9);
        // The stored text keeps both degrees as given, joined by a comma.
        assertEquals("22.53,114.06", new AppConfigCache().getPhonePosition());
        assertNotNull(map.aMap.getCameraPosition());

        // Locate now clears the map; the phone marker is put back where it was.
        map.findViewById(R.id.location_btn).performClick();
        assertEquals(22.53, map.phoneMarker.getPosition().latitude, 1e-9);
    }
}

/*
 * Tests the map type dialog and navigation to the watch with the Gaode app. The chosen map type
 * must be stored and then applied by the next map that opens. Navigation must open the app's store
 * page when the app is missing, and open the app with the watch's coordinates once it is
 * installed. The second test sets up both cases through ShadowPackageManager, registering
 * activities with intent filters so that the map's intents resolve.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.RadioGroup;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Jobs 4 and 5: the map type, and navigating to the watch with a map app. */
@RunWith(RobolectricTestRunner.class)
public class MapToolsTest extends MapTestSupport {

    /**
     * Builds and draws a map for the test terminal, so that it has loaded before the test acts.
     */
    private AMapActivity_ openMap() {
        AMapActivity_ map = Robolectric.buildActivity(AMapActivity_.class, withTerminal(AMapActivity_.class)).setup().get();
        draw(map);
        return map;
    }

    @Test
    public void theChosenMapTypeIsStoredAndAppliedOnTheNextMap() throws Exception {
        AMapActivity_ map = openMap();
        map.findViewById(R.id.map_uisettings_btn).performClick();
        // The settings button opens a dialog; checking its satellite radio button switches the map
        // right away, with no confirm step.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.radiogroup)).check(R.id.uisettings_satellite_btn);
        assertEquals(2, map.aMap.getMapType());
        // The choice is saved as "SATELLITE" in UserInfoCache's token for the signed-in user.
        assertEquals("SATELLITE", new UserInfoCache(new AppConfigCache().getUserId()).getToken());

        AMapActivity_ next = openMap();
        // The second map opens after the choice was saved, so its map type shows that the stored
        // value is applied on load.
        assertTrue(next.mapLoaded);
        assertEquals(2, next.aMap.getMapType());
    }

    @Test
    public void navigationOpensGaodeOrItsStorePage() throws Exception {
        // A stored phone position; the navigation URI checked below carries the watch's
        // coordinates, not these.
        new AppConfigCache().setPhonePosition("22.53,114.06");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName store = new ComponentName("com.android.vending", "Store");
        // Registers a store activity that handles market: URIs, so the store intent can resolve
        // while Gaode is not installed.
        pm.addActivityIfNotPresent(store);
        pm.addIntentFilterForActivity(store, filter("market"));
        AMapActivity_ map = openMap();
        // Waits until the info window is showing before navigating.
        waitFor(() -> map.infoWindowPresenter.isShowing());

        map.findViewById(R.id.navigate_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.glinearLayout).performClick();
        Intent started = shadowOf(map).getNextStartedActivity();
        // With no Gaode package installed, choosing Gaode opens its details page in the store.
        assertEquals("market://details?id=com.autonavi.minimap", started.getDataString());

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installs the Gaode package and an activity for androidamap: URIs, so the second attempt
        // finds the app.
        pm.installPackage(gaode);
        ComponentName navi = new ComponentName("com.autonavi.minimap", "Navi");
        pm.addActivityIfNotPresent(navi);
        pm.addIntentFilterForActivity(navi, filter("androidamap"));
        map.findViewById(R.id.navigate_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.glinearLayout).performClick();
        started = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", started.getPackage());
        // 22543099 and 114057868 in millionths of a degree give lat=22.543099 and lon=114.057868
        // in the URI; the message argument prints the whole URI if the check fails.
        assertTrue(started.getDataString(), started.getDataString().contains("&lat=22.543099&lon=114.057868&"));
    }

    /**
     * Builds a VIEW filter for one scheme; CATEGORY_DEFAULT is needed because implicit intents
     * passed to startActivity only match filters that declare it.
     */
    private static IntentFilter filter(String scheme) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }
}

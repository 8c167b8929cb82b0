/*
 * Runs GeocodePresenter.reverseGeocode for a point and reads the code and formatted address from
 * the regeocode callback, polling for up to about 3 s while idling the main looper. The expected
 * text gives hemisphere letters and six decimals.
 */
package com.selravan.kids.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selravan.kids.mvp.g.GeocodeCallback;
import com.selravan.kids.mvp.g.GeocodePresenter;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address of a point, as the map, the fence screens and the weather ask for it. */
@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodeTest {

    /**
     * Returns the code, a space and the formatted address, or null if nothing arrived in time;
     * onGeocodeResult stays empty because only the reverse lookup is used.
     */
    private String addressOf(double lat, double lng) throws Exception {
        final AtomicReference<String> text = new AtomicReference<>();
        new GeocodePresenter(new GeocodeCallback() {
            @Override
            public void onGeocodeResult(int code, GeocodeResult geocodeResult) {
            }

            @Override
            public void onRegeocodeResult(int code, RegeocodeResult result) {
                text.set(code + " " + result.getRegeocodeAddress().getFormatAddress());
            }
        }).reverseGeocode(lat, lng);
        for (int i = 0; i < 300 && text.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text.get();
    }

    @Test
    public void anAddressTextForThePointGiven() throws Exception {
        assertEquals("0 N 22.543099, E 114.057868", addressOf(22.543099, 114.057868));
        // Negative coordinates give S and W with the absolute value, so -33.8688 is shown as S
        // 33.868800.
        assertEquals("0 S 33.868800, W 151.209300", addressOf(-33.8688, -151.2093));
    }
}

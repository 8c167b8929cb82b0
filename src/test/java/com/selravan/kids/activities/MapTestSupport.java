/*
 * Base for the map tests. It adds a setup step, after SettingsTestSupport's own, that switches off
 * the 2D map SDK's network access and empties the watch's address. It also offers draw() and
 * waitFor() for screens whose map reports ready only after a real draw.
 */
package com.selravan.kids.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.amap.api.maps2d.MapsInitializer;
import java.util.concurrent.Callable;
import org.junit.Before;

/**
 * The stand-in backend with a signed-in parent and one watch, the caches as the post-login sync
 * leaves them, and the 2D map kept off the network.
 */
public abstract class MapTestSupport extends SettingsTestSupport {

    @Before
    public void mapOffline() {
        MapsInitializer.setNetworkEnable(false);
        watch.address = "";
    }

    /** Lays out and draws the screen, which is what lets the map report that it is loaded. */
    protected static void draw(Activity activity) {
        // The whole window is measured at exactly the display size, because an unmeasured view has
        // zero size and draws nothing.
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // Draws into an offscreen ARGB_8888 bitmap of the same size, then idles the main looper so
        // callbacks posted during the draw run before the caller continues.
        root.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The same polling as await, under the name the map tests use.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        await(condition);
    }
}

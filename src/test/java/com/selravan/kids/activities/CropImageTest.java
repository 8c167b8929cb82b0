/*
 * Tests the crop screen with native graphics, so real pixels are drawn and can be read back.
 * picture writes a PNG to the cache directory, and its file Uri becomes the intent's data, as the
 * profile passes it. The screen loads the picture in the background; idleUntil keeps running the
 * main looper until the loading indicator goes away. Pressing Done finishes the screen with
 * RESULT_OK and a 160x160 bitmap in the "data" extra.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.selravan.kids.xsl.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The crop screen, opened as the profile opens it (the picture's Uri as the intent's data),
 * crops the middle of the picture for real and returns it as a 160x160 bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    /** A picture of the given size: a red square of half the shorter side in the middle, blue around it. */
    static Uri picture(Context context, int w, int h) throws Exception {
        // For 400x300 the side is 150, so red covers x from 125 to 274 and y from 75 to 224.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        int side = Math.min(w, h) / 2;
        for (int y = (h - side) / 2; y < (h + side) / 2; y++)
            for (int x = (w - side) / 2; x < (w + side) / 2; x++) b.setPixel(x, y, Color.RED);
        File f = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * Runs at most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds, so
     * that work posted from background threads runs; the final assert fails the test on a timeout.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void cropsTheMiddleOfThePicture() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CropImageActivity_.class).setData(picture(app, 400, 300));
        final CropImageActivity_ crop = Robolectric.buildActivity(CropImageActivity_.class, intent).setup().get();
        // Done is pressed only once loading has finished, so the picture is in place before the
        // crop is taken.
        idleUntil(() -> !crop.isLoadingShowing());
        crop.findViewById(R.id.buttonDone).performClick();
        idleUntil(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = shadowOf(crop).getResultIntent().getParcelableExtra("data");
        assertEquals(160, cropped.getWidth());
        assertEquals(160, cropped.getHeight());
        // Pixels near two opposite corners are red, so the crop lies inside the middle red square
        // and is scaled up to 160.
        assertEquals(Color.RED, cropped.getPixel(3, 3));
        assertEquals(Color.RED, cropped.getPixel(156, 156));
    }
}

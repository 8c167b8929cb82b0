package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/**
 * Stand-in for simplecropview's CropCallback (the library is not served by any registry): only the
 * members that the app calls.
 */
public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}

package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/**
 * Stand-in for simplecropview's SaveCallback (the library is not served by any registry): only the
 * members that the app calls.
 */
public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}

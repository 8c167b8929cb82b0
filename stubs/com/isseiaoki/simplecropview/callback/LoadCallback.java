package com.isseiaoki.simplecropview.callback;

/**
 * Stand-in for simplecropview's LoadCallback (the library is not served by any registry): only the
 * members that the app calls.
 */
public interface LoadCallback {
    void onSuccess();

    void onError();
}

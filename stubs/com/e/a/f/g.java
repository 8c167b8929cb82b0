package com.e.a.f;

/**
 * Stand-in for NoHttp's OnResponseListener (not served), called on the main thread.
 */
public interface g<T> {
    void onSucceed(int what, l<T> response);

    void onFailed(int what, l<T> response);
}

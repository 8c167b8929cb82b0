/*
 * Stand-in for the XiMaLaYa open SDK (audio albums and their player), which no registry serves:
 * only the members that the app calls. Its content comes from catalog.json beside CommonRequest.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}

package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import rx.Observable;

/**
 * Stand-in for the RxPermissions library (not served by any registry): only the members that the
 * app calls. request asks the system for the permissions that are not granted yet (when given an
 * activity) and emits whether all of them are granted at the time of the call.
 */
public class RxPermissions {

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted && context instanceof Activity) {
            ((Activity) context).requestPermissions(permissions, 0);
        }
        // This emits at once, before the user answers any dialog. The library emits once the user
        // has answered.
        return Observable.just(granted);
    }
}

/*
 * Installs the application object as the default handler for uncaught exceptions on every thread.
 */
package com.selravan.kids;

import com.selravan.kids.component.MyApplication;

/**
 * The last step of the process start: uncaught exceptions are written to the error log by the
 * application object.
 */
public class AppInitializer {

    public static void init() {
        Thread.setDefaultUncaughtExceptionHandler(MyApplication.getInstance());
    }
}

/*
 * Keeps only the error code passed in.
 */
package com.amap.api.location;

/**
 * Stand-in for the error holder of an AMap location fix (AMap location is not served in the form
 * the app calls): code 0 is a fix, any other code no fix.
 */
public class AMapException {
    public static final int NO_ERROR = 0;
    public static final int NO_PROVIDER = 1;
    public static final int NO_PERMISSION = 2;

    private final int errorCode;

    public AMapException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

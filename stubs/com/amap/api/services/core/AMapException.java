package com.amap.api.services.core;

/**
 * Stand-in for AMap search's error (the search SDK is not served in the form the app calls).
 */
public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}

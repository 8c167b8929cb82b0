package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (not served by any registry): an error of a speech session.
 */
public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

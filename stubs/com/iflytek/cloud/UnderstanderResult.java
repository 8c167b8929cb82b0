package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (not served by any registry): the JSON text of one
 * understanding.
 */
public class UnderstanderResult {
    private final String result;

    public UnderstanderResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}

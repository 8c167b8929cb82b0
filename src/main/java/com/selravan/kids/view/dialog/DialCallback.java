/*
 * Callback receiving the chosen country code, number and a boolean flag.
 */
package com.selravan.kids.view.dialog;

public interface DialCallback {
    public void onDial(String countryCode, String number, boolean monitored);
}

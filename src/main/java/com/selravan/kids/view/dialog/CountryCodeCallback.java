/*
 * Callback that receives the string chosen as a country dial prefix.
 */
package com.selravan.kids.view.dialog;

public interface CountryCodeCallback {
    public void onCountrySelected(String countryCode);
}

/*
 * Declares the single call the weather presenter makes on its model while tearing down.
 */
package com.selravan.kids.mvp.weather;

public interface WeatherModel {

    void load();
}

package com.selravan.kids.mvp.weather;

import android.content.Context;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/mvp/weather/
 * WeatherPresenter.java, which the health/content branch brings into the build (it needs the AMap
 * geocoder stand-in). Only the members the home screen calls; it asks for nothing here. Delete
 * this file once the real class compiles.
 */
public class WeatherPresenter {
    private WeatherView view;

    public WeatherPresenter(Context context, String city) {
    }

    public void attachView(WeatherView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void locateByGps(double lat, double lng) {
    }
}

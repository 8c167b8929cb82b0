/*
 * Callbacks the weather presenter uses to show current conditions, place names, temperature range
 * and weather type, each tagged with the presenter's city.
 */
package com.selravan.kids.mvp.weather;

import com.selravan.kids.bean.HFNowWeather;

public interface WeatherView {
    void showNowWeather(String jsonStr,HFNowWeather nowWeather);

    void showCity(String city, String city1);

    void showRange(String min_temp, String max_temp, String city);

    void showWeatherType(String weather, String city);

    void showTemperature(String temp, String city);

}

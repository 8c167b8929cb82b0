/*
 * Holds the application's shared Volley request queue. On load() it marks itself loaded and
 * cancels every queued request tagged with this instance. The presenter calls load() from
 * destroy(), so in practice the call ends this model's pending network work rather than starting
 * any.
 */
package com.selravan.kids.mvp.weather;

import android.support.v4.util.SimpleArrayMap;

import com.android.volley.RequestQueue;
import com.selravan.kids.component.MyApplication;

public class WeatherModelImpl implements WeatherModel {
    /**
     * Taken from the application singleton at construction, so every model shares one queue.
     */
    private final RequestQueue requestQueue;
    private boolean loaded;
    SimpleArrayMap<String, String> cache = new SimpleArrayMap<>();

    private String[] weatherJsons = {
            "{\"city\":\"香港\",\"h_tmp\":\"25\",\"l_tmp\":\"21\",\"temp\":\"25\",\"weather\":\"阵雨\",\"curTemp\":\"25\",\"type\":\"阵雨\",\"date\":\"2016-04-14\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"27\",\"l_tmp\":\"22\",\"temp\":\"22\",\"weather\":\"阴\",\"curTemp\":\"22\",\"type\":\"阴\",\"date\":\"2016-04-15\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"28\",\"l_tmp\":\"23\",\"temp\":\"24\",\"weather\":\"阴\",\"curTemp\":\"24\",\"type\":\"阴\",\"date\":\"2016-04-16\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"27\",\"l_tmp\":\"21\",\"temp\":\"22\",\"weather\":\"小雨\",\"curTemp\":\"22\",\"type\":\"小雨\",\"date\":\"2016-04-17\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"24\",\"l_tmp\":\"21\",\"temp\":\"22\",\"weather\":\"雷阵雨\",\"curTemp\":\"22\",\"type\":\"雷阵雨\",\"date\":\"2016-04-18\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"24\",\"l_tmp\":\"21\",\"temp\":\"21\",\"weather\":\"阵雨\",\"curTemp\":\"21\",\"type\":\"阵雨\",\"date\":\"2016-04-19\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"25\",\"l_tmp\":\"22\",\"temp\":\"23\",\"weather\":\"多云\",\"curTemp\":\"23\",\"type\":\"多云\",\"date\":\"2016-04-20\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"28\",\"l_tmp\":\"22\",\"temp\":\"24\",\"weather\":\"多云\",\"curTemp\":\"24\",\"type\":\"多云\",\"date\":\"2016-04-21\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"26\",\"l_tmp\":\"23\",\"temp\":\"25\",\"weather\":\"多云\",\"curTemp\":\"25\",\"type\":\"多云\",\"date\":\"2016-04-22\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"27\",\"l_tmp\":\"23\",\"temp\":\"26\",\"weather\":\"多云\",\"curTemp\":\"26\",\"type\":\"多云\",\"date\":\"2016-04-23\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"29\",\"l_tmp\":\"24\",\"temp\":\"29\",\"weather\":\"晴\",\"curTemp\":\"29\",\"type\":\"晴\",\"date\":\"2016-04-24\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"29\",\"l_tmp\":\"25\",\"temp\":\"28\",\"weather\":\"晴\",\"curTemp\":\"28\",\"type\":\"晴\",\"date\":\"2016-04-25\"}"
    };

    public WeatherModelImpl() {
        // The application instance must already exist when a presenter builds this model.
        requestQueue = MyApplication.getInstance().getRequestQueue();
    }

    @Override
    public void load() {
        loaded = true;
        // cancelAll matches requests by tag, so only requests tagged with this object are dropped
        // and other users of the shared queue are untouched.
        requestQueue.cancelAll(this);
    }
}

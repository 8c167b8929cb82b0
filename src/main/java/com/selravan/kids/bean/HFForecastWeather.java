/*
 * Public-field holder; Cond pairs a code and a text for the daytime (the _d fields) and for the
 * night (the _n fields).
 */
package com.selravan.kids.bean;

/**
 * A day of the HeWeather forecast: its date ("yyyy-MM-dd") and the day and night conditions.
 */
public class HFForecastWeather {
    public String date;
    public Cond cond;

    public static class Cond {
        public String code_d;
        public String txt_d;
        public String code_n;
        public String txt_n;
    }
}

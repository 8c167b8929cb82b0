/*
 * Public-field holder; tmp stays a string and must be parsed before any arithmetic.
 */
package com.selravan.kids.bean;

/**
 * The "now" part of the HeWeather reply: the current temperature in °C.
 */
public class HFNowWeather {
    public String tmp;
}

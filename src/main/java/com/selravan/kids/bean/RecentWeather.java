package com.selravan.kids.bean;

/**
 * The weather shown last on the weather screen.
 */
public class RecentWeather {
}

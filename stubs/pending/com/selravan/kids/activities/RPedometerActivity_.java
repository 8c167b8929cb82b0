package com.selravan.kids.activities;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/activities/RPedometerActivity_.java, which the health branch brings into
 * the build. Only the members the start and home screens call, so that they compile and start it.
 * Delete this file once the real class compiles.
 */
public class RPedometerActivity_ extends com.selravan.kids.base.BaseActivity {
}

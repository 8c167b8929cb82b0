package com.selravan.kids.activities;

import com.selravan.kids.base.BaseActivity;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/activities/
 * MainActivity_.java, which the home-screen branch (`start`) brings into the build with MainActivity.
 * Here it is only the screen that the gesture-lock unlock opens. Delete this file once the real class
 * compiles.
 */
public class MainActivity_ extends BaseActivity {
}

package com.selravan.kids.activities;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/activities/GestureLockControlActivity_.java, which the area that writes it brings into
 * the build. Only the members the settings screens call (the class, to start it), so that they compile.
 * Delete this file once the real class compiles.
 */
public class GestureLockControlActivity_ extends com.selravan.kids.base.BaseActivity {
}

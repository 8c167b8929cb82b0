package com.selravan.kids.activities;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/activities/FencingActivity.java, which another area brings into
 * the build. Only the members the settings screens call (the class, to start it), so that they compile.
 * Delete this file once the real class compiles.
 */
public class FencingActivity extends com.selravan.kids.base.BaseActivity {
}

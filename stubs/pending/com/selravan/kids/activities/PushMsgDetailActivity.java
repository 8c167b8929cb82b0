package com.selravan.kids.activities;

import com.selravan.kids.base.BaseActivity;

/*
 * PLACEHOLDER, not a stand-in: the real screen is src/main/java/com/selravan/kids/activities/
 * PushMsgDetailActivity.java (a notice on the map), which needs the location branch's map classes.
 * The chat's notice rows start it by class. Delete this file once the real screen compiles.
 */
public class PushMsgDetailActivity extends BaseActivity {
}

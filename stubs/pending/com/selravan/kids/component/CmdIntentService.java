package com.selravan.kids.component;

import android.app.IntentService;
import android.content.Intent;

/*
 * PLACEHOLDER, not a stand-in: the real service is src/main/java/com/selravan/kids/component/
 * CmdIntentService.java, which the services branch brings into the build. The chat screen starts
 * it by class (action "200"). Delete this file once the real service compiles.
 */
public class CmdIntentService extends IntentService {
    public CmdIntentService() {
        super("CmdIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}

package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

/**
 * Stand-in for the XiMaLaYa open SDK's request object (the SDK is not served by any registry):
 * only the members that the app calls.
 */
public class CommonRequest {

    private static final CommonRequest INSTANCE = new CommonRequest();

    private Context context;
    private String appSecret;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext();
        this.appSecret = appSecret;
    }
}

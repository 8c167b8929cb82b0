package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's sign-in (not served). It is a sign-in service: the user
 * grants the app their account, or refuses. {@link #account} says which: the account data
 * (the platform's keys, e.g. openid, unionid, nickname, headimgurl, sex, city, province) that a
 * sign-in grants, or null, which refuses it. Replies come on the main thread, as the app's own
 * screen is back in front by then.
 */
public class UMShareAPI {

    /** What the user grants at the next sign-in; null refuses it. */
    public static volatile Map<String, String> account;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Activity activity) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Authorisation: the account id on a grant, a cancel on a refusal. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener);
    }

    /** The profile of the granted account. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> granted = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (granted == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, new HashMap<>(granted));
                }
            }
        });
    }
}

/*
 * Stand-in for Umeng's feedback SDK (com.umeng.fb), which no registry serves. It keeps the user's
 * contact and one conversation per process; the feedback service itself can't be had here, so
 * replies the user sends are kept and reported as sent, and no developer reply ever arrives.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static UserInfo userInfo;
    private static Conversation defaultConversation;

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (defaultConversation == null) {
                defaultConversation = new Conversation();
            }
            return defaultConversation;
        }
    }
}

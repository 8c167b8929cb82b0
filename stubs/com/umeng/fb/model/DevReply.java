/*
 * Stand-in for Umeng feedback's DevReply (not served): a reply from the app's developers. Its
 * constructor is not public, as the app's reflective call expects.
 */
package com.umeng.fb.model;

public class DevReply extends Reply {
    private final String appkey;
    private final String userid;
    private final String feedbackId;
    private final String userName;

    DevReply(String content, String appkey, String userid, String feedbackId, String userName) {
        super(content);
        this.appkey = appkey;
        this.userid = userid;
        this.feedbackId = feedbackId;
        this.userName = userName;
    }
}

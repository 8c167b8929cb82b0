/*
 * Asks for a user's push notifications with userkey and userid only, and no watch id. The reply is
 * parsed as GetPushNotificationResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.GetPushNotificationResult;

import java.lang.reflect.Type;

public class GetPushNotificationParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid;

    /**
     * Argument order is userkey, then userid.
     */
    public GetPushNotificationParams(String userkey, String userid) {
        super("getpushnotification");
        this.userkey = userkey;
        this.userid = userid;
    }

    @Override
    public Type getResponsePojo() {
        return GetPushNotificationResult.class;
    }
}

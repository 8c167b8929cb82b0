/*
 * Builds the "getadpushinfo" command from the user's id, key and password. The reply is parsed as
 * GetADPushInfoResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.GetADPushInfoResult;

import java.lang.reflect.Type;

public class GetADPushInfoParams extends BasicParams {
    private String channel = "喜书郎";
    private String userid, userkey, password;

    /**
     * Takes userid first. Unlike most commands here, it carries a password and no terminalid.
     */
    public GetADPushInfoParams(String userid, String userkey, String password) {
        super("getadpushinfo");
        this.userid = userid;
        this.userkey = userkey;
        this.password = password;
    }

    @Override
    public Type getResponsePojo() {
        return GetADPushInfoResult.class;
    }
}

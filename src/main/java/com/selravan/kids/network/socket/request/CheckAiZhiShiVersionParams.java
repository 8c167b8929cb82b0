/*
 * Builds the askversion command from a user id and key with a fixed channel, and reads the reply
 * as AiZhiShiVersionResult; the constructor takes userid before userkey.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.AiZhiShiVersionResult;

import java.lang.reflect.Type;

public class CheckAiZhiShiVersionParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;


    public CheckAiZhiShiVersionParams(String userid, String userkey) {
        super("askversion");
        this.userid = userid;
        this.userkey = userkey;
    }

    @Override
    public Type getResponsePojo() {
        return AiZhiShiVersionResult.class;
    }
}

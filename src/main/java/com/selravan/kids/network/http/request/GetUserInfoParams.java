/*
 * Describes the getuserinfo command, version 1.0, whose public fields carry the user's id and key
 * plus a fixed syschannel value, and whose reply type is GetUserInfoResult through
 * getResponsePojo.
 */
package com.selravan.kids.network.http.request;

import com.selravan.kids.network.http.response.GetUserInfoResult;

import java.lang.reflect.Type;

public class GetUserInfoParams extends BasicParams {
    private static final String VERSION = "1.0";
    private static final String CMD = "getuserinfo";
    public String userid;
    public String userkey;
    public String syschannel = "喜书郎-西瓜皮";

    public GetUserInfoParams(String userid, String userkey) {
        this.userid = userid;
        this.userkey = userkey;
    }

    @Override
    public String getCmd() {
        return CMD;
    }

    @Override
    public Type getResponsePojo() {
        return GetUserInfoResult.class;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
}

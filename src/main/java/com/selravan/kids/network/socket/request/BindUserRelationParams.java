/*
 * Builds the binduserrelation command from a nickname, unnid, registtype, country and
 * username/password pair with a fixed channel, and reads the reply as LoginOtherResult, the reply
 * type LoginOtherParams, LoginOtherUpdateParams and BindUserRelationSetParams also use.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class BindUserRelationParams extends BasicParams {
    private String channel = "喜书郎";
    private String nickname, unnid, registtype, country, username, userpwd;

    public BindUserRelationParams(String nickname, String unnid, String registtype, String country, String username, String userpwd) {
        super("binduserrelation");
        this.nickname = nickname;
        this.unnid = unnid;
        this.registtype = registtype;
        this.country = country;
        this.username = username;
        this.userpwd = userpwd;
    }

    @Override
    public Type getResponsePojo() {
        return LoginOtherResult.class;
    }
}

/*
 * Builds the binduserrelationset command, which differs from binduserrelation by taking the
 * current userid and userkey instead of a nickname and registtype; the reply is likewise read as
 * LoginOtherResult and the channel is fixed.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class BindUserRelationSetParams extends BasicParams {
    private String channel = "喜书郎";
    private String userid, userkey;
    private String unnid, country, username, userpwd;

    public BindUserRelationSetParams(String userid, String userkey, String unnid, String country, String username, String userpwd) {
        super("binduserrelationset");
        this.userid = userid;
        this.userkey = userkey;
        this.unnid = unnid;
        this.country = country;
        this.username = username;
        this.userpwd = userpwd;
    }

    @Override
    public Type getResponsePojo() {
        return LoginOtherResult.class;
    }
}

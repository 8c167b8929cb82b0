/*
 * Builds the userread request for one watch from a user key, user id and terminal id, and names
 * UserReadResult as the class its reply is read into.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.UserReadResult;

import java.lang.reflect.Type;

public class UserReadParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid;

    public UserReadParams(String userkey, String userid, String terminalid) {
        super("userread");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return UserReadResult.class;
    }
}

/*
 * Builds the loginother command from a nickname, unnid and integer registtype with a fixed
 * channel, and reads the reply as LoginOtherResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class LoginOtherParams extends BasicParams {
    private String channel = "喜书郎";
    private String nickname, unnid;
    /**
     * An int here, while the bind and update params carry registtype as a String.
     */
    private int registtype;

    public LoginOtherParams(String nickname, String unnid, int registtype) {
        super("loginother");
        this.nickname = nickname;
        this.unnid = unnid;
        this.registtype = registtype;
    }

    @Override
    public Type getResponsePojo() {
        return LoginOtherResult.class;
    }
}

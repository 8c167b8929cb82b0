/*
 * Carries the user key and user id for the terminallist request, and names TerminallistResult as
 * its response type.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.TerminallistResult;

import java.lang.reflect.Type;

public class TerminalListParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid;

    public TerminalListParams(String userkey, String userid) {
        super("terminallist");

        this.userkey = userkey;
        this.userid = userid;
    }

    /**
     * Overrides the BasicParams hook so that it returns TerminallistResult.class.
     */
    @Override  public Type getResponsePojo() {
        return TerminallistResult.class;
    }
}

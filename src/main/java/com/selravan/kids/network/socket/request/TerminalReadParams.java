/*
 * Builds the terminalread request for one watch, given by user key, user id and terminal id, and
 * names TerminalReadResult as the class its reply is read into.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.TerminalReadResult;

import java.lang.reflect.Type;

public class TerminalReadParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid;

    public TerminalReadParams(String userkey, String userid, String terminalid) {
        super("terminalread");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return TerminalReadResult.class;
    }
}

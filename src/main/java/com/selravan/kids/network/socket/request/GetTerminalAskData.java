/*
 * Builds the getaskuserterminal command for one terminal, with the caller's id and key, an integer
 * type and a fixed channel, and reads the reply as TerminalAskDataResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.TerminalAskDataResult;

import java.lang.reflect.Type;

public class GetTerminalAskData extends BasicParams {
    private String channel = "喜书郎";
    String userid, userkey;
    String terminalid;
    int type;

    public GetTerminalAskData(String userid, String userkey, String terminalid, int type) {
        super("getaskuserterminal");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.type = type;
    }

    @Override
    public Type getResponsePojo() {
        return TerminalAskDataResult.class;
    }
}

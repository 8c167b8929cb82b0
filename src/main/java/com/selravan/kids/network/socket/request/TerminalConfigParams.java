/*
 * Builds the terminalconfig request from a user key and terminal id and names TerminalConfigResult
 * as the reply type. Unlike most commands here, it takes no user id.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.TerminalConfigResult;

import java.lang.reflect.Type;

/**
 * Params for "terminalconfig": the watch's settings and capabilities.
 */
public class TerminalConfigParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String terminalid;

    public TerminalConfigParams(String userkey, String terminalid) {
        super("terminalconfig");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return TerminalConfigResult.class;
    }
}

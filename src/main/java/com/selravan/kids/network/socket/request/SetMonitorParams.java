/*
 * Builds the setmonitor request and names SetMonitorResult as the reply type, so the reply is read
 * with fields for this command and not just the plain envelope.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.SetMonitorResult;

import java.lang.reflect.Type;

/**
 * Params for "setmonitor": the watch calls username back so that the parent can listen in.
 */
public class SetMonitorParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    /**
     * This is the number the watch dials back. It is not checked, so an empty or malformed number
     * is passed on as given.
     */
    private String username;

    public SetMonitorParams(String userkey, String userid, String terminalid, String username) {
        super("setmonitor");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.username = username;
    }

    @Override
    public Type getResponsePojo() {
        return SetMonitorResult.class;
    }
}

/*
 * Builds the "deleteterminal" command for one watch of one user. The reply is parsed as
 * DeleteTerminalResult rather than the plain BasicResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.DeleteTerminalResult;

import java.lang.reflect.Type;

public class DeleteTerminalParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;

    /**
     * userkey, userid and terminalid together pick the watch.
     */
    public DeleteTerminalParams(String userkey, String userid, String terminalid) {
        super("deleteterminal");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return DeleteTerminalResult.class;
    }
}

/*
 * Builds the updateconfirmstate request, carrying one confirmstate int for a watch beside the user
 * key, user id and terminal id; the value is not checked.
 */
package com.selravan.kids.network.socket.request;

public class UpdateConfirmStateParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private int confirmstate;

    public UpdateConfirmStateParams(String userkey, String userid, String terminalid, int confirmstate) {
        super("updateconfirmstate");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.confirmstate = confirmstate;
    }
}

/*
 * Names one alarm of one watch for removal. The reply is parsed as the plain BasicResult.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "deletealarm".
 */
public class DeleteAlarmParams extends BasicParams {
    /**
     * A fixed value that Gson sends along with the other fields.
     */
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private String alarmid;

    public DeleteAlarmParams(String userkey, String userid, String terminalid, String alarmid) {
        super("deletealarm");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.alarmid = alarmid;
    }
}

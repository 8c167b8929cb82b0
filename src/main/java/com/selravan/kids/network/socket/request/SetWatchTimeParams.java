/*
 * Carries a new clock setting for a watch under setwatchtime. datetime is copied unparsed, so the
 * caller must keep its format, which has no seconds.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "setwatchtime": the watch's clock, "yyyy-MM-dd HH:mm".
 */
public class SetWatchTimeParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private String datetime;

    public SetWatchTimeParams(String userkey, String userid, String terminalid, String datetime) {
        super("setwatchtime");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.datetime = datetime;
    }
}

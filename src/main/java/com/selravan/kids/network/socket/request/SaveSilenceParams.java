/*
 * Builds a savesilence request that adds one quiet period to a watch, with the times, on flag and
 * week value copied unchecked.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "savesilence": a new quiet period, times "HH:mm".
 */
public class SaveSilenceParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private String begintime;
    /**
     * Nothing checks that endtime is after begintime, so a span such as "22:00" to "06:00" is
     * passed on as it is.
     */
    private String endtime;
    private int isopen;
    private int week;

    public SaveSilenceParams(String userkey, String userid, String terminalid, String begintime, String endtime, int isopen, int week) {
        super("savesilence");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.isopen = isopen;
        this.week = week;
    }
}

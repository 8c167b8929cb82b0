/*
 * Changes one quiet period. It has the fields of SaveSilenceParams plus silenceid, which picks the
 * period, under updatesilence, and all values are copied unchecked.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "updatesilence".
 */
public class UpdateSilenceParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private String begintime;
    private String endtime;
    private int isopen;
    private int week;
    private String silenceid;

    /**
     * silenceid is the last argument, after the int week. Every field is supplied, even ones that
     * do not change.
     */
    public UpdateSilenceParams(String userkey, String userid, String terminalid, String begintime, String endtime, int isopen, int week, String silenceid) {
        super("updatesilence");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.isopen = isopen;
        this.week = week;
        this.silenceid = silenceid;
    }
}

/*
 * Builds a savedetachnotice request for one watch from a begin time, an end time, an on flag and a
 * week value, all copied unchecked from the constructor.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "savedetachnotice".
 */
public class SaveDetachNoticeParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    /**
     * These fields are camel case (beginTime, endTime, isOpen), unlike the matching fields of
     * SaveSilenceParams.
     */
    private String beginTime;
    private String endTime;
    private int isOpen;
    private int week;

    public SaveDetachNoticeParams(String userkey, String userid, String terminalid, String beginTime, String endTime, int isOpen, int week) {
        super("savedetachnotice");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.isOpen = isOpen;
        this.week = week;
    }
}

/*
 * Packs one new alarm for a watch into a savealarm request, and every value is copied unchecked.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "savealarm": a new alarm; week is the day mask (bit 0 Sunday ... bit 6 Saturday).
 */
public class SaveAlarmParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private String time;
    private int isopen;
    private int ringid;
    /**
     * For example, Monday plus Friday is bit 1 plus bit 5: 2 + 32 = 34.
     */
    private int week;
    private String name;

    /**
     * Nothing checks the format of time or the range of ringid, isopen or week; they are passed on
     * as given.
     */
    public SaveAlarmParams(String userkey, String userid, String terminalid, String time, int isopen, int ringid, int week, String name) {
        super("savealarm");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.time = time;
        this.isopen = isopen;
        this.ringid = ringid;
        this.week = week;
        this.name = name;
    }
}

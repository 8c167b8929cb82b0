/*
 * Carries all the alarm fields of SaveAlarmParams plus alarmid under the updatealarm command.
 * There is no partial form, so the caller supplies every value and not just the one that changed.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "updatealarm": changes one alarm.
 */
public class UpdateAlarmParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    /**
     * Picks the alarm to change. It is a String here, though most other alarm values are ints.
     */
    private String alarmid;
    private String time;
    private int isopen;
    private int ringid;
    private int week;
    private String name;

    public UpdateAlarmParams(String userkey, String userid, String terminalid, String alarmid, String time, int isopen, int ringid, int week, String name) {
        super("updatealarm");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.alarmid = alarmid;
        this.time = time;
        this.isopen = isopen;
        this.ringid = ringid;
        this.week = week;
        this.name = name;
    }
}

/*
 * Changes one detach notice. It has the same fields as SaveDetachNoticeParams under
 * updatedetachnotice, plus detachId to pick the notice, so the caller supplies every field and not
 * only the changed ones.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "updatedetachnotice".
 */
public class UpdateDetachNoticeParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private String beginTime;
    private String endTime;
    private int isOpen;
    private int week;
    /**
     * detachId is the last constructor argument, after the int week.
     */
    private String detachId;

    public UpdateDetachNoticeParams(String userkey, String userid, String terminalid, String beginTime, String endTime, int isOpen, int week, String detachId) {
        super("updatedetachnotice");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.isOpen = isOpen;
        this.week = week;
        this.detachId = detachId;
    }
}

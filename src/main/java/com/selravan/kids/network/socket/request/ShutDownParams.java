/*
 * Builds the shutdown command in two forms: the three-argument constructor leaves time null, and
 * the four-argument one chains to it and then sets time.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "shutdown": the watch powers off now, or, with a time, at that time and back on by the
 * watch's timed-power setting.
 */
public class ShutDownParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    /**
     * Stays null unless the four-argument constructor is used; a null time is the form that powers
     * off at once.
     */
    private String time;

    public ShutDownParams(String userkey, String userid, String terminalid) {
        super("shutdown");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    public ShutDownParams(String userkey, String userid, String terminalid, String time) {
        this(userkey, userid, terminalid);
        this.time = time;
    }
}

/*
 * Builds the heartratemodeupdate command for a terminal with btime, etime, mode and heartrateopen,
 * all strings stored exactly as given, plus a fixed channel; the inherited reply type is kept.
 */
package com.selravan.kids.network.socket.request;

public class HeartRateModeUpdateParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, terminalid, btime, etime, mode;
    private String heartrateopen;

    public HeartRateModeUpdateParams(String userkey, String terminalid, String btime, String etime, String mode, String heartrateopen) {
        super("heartratemodeupdate");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.btime = btime;
        this.etime = etime;
        this.mode = mode;
        this.heartrateopen = heartrateopen;
    }
}

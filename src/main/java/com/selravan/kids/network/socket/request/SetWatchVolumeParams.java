/*
 * Builds setwatchvolume with the ring and call levels as separate ints, both copied unchecked.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "setwatchvolume": ring and call volume levels.
 */
public class SetWatchVolumeParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private int ring_vol;
    private int call_vol;

    /**
     * The two levels are adjacent ints, so passing call before ring still compiles, and any range
     * limit is left to the caller.
     */
    public SetWatchVolumeParams(String userkey, String userid, String terminalid, int ring_vol, int call_vol) {
        super("setwatchvolume");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.ring_vol = ring_vol;
        this.call_vol = call_vol;
    }
}

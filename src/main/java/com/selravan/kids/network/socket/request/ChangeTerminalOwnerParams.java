/*
 * Builds the changeterminalowner command for a terminal given by id and imei, a username and the
 * caller's key and id, with a fixed channel.
 */
package com.selravan.kids.network.socket.request;

public class ChangeTerminalOwnerParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid, imei, username;

    /**
     * Public, so callers can set them after construction; the five-argument constructor leaves
     * them null and the seven-argument one fills both.
     */
    public String careuserid, careuserkey;

    public ChangeTerminalOwnerParams(String userkey, String userid, String terminalid, String imei, String username) {
        super("changeterminalowner");
        this.imei = imei;
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    public ChangeTerminalOwnerParams(String userkey, String userid, String terminalid, String imei, String username, String careuserid, String careuserkey) {
        super("changeterminalowner");
        this.imei = imei;
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.careuserid = careuserid;
        this.careuserkey = careuserkey;
    }
}

/*
 * Builds the kickterminaluser command naming a username and a terminal, with the caller's key and
 * id and a fixed channel.
 */
package com.selravan.kids.network.socket.request;

public class KickTermimalUserParams extends BasicParams {
    private String channel = "喜书郎";
    private String username, userkey, userid, terminalid;
    /**
     * Public fields; the four-argument constructor leaves them null and the six-argument one sets
     * both, as in ChangeTerminalOwnerParams.
     */
    public String careuserid, careuserkey;

    public KickTermimalUserParams(String username, String userkey, String userid, String terminalid) {
        super("kickterminaluser");
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    public KickTermimalUserParams(String username, String userkey, String userid, String terminalid, String careuserid, String careuserkey) {
        super("kickterminaluser");
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.careuserid = careuserid;
        this.careuserkey = careuserkey;
    }
}

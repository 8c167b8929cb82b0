/*
 * Builds the updatefriend request. The constructor takes userid before userkey, the reverse of
 * most params here, and all six arguments are Strings, so a swap compiles silently.
 */
package com.selravan.kids.network.socket.request;

public class UpdateFriendParams extends BasicParams {
    private String channel = "喜书郎";
    private String userid;
    private String userkey;
    private String terminalid;
    private String imei;
    private String phoneid;
    private String name;

    public UpdateFriendParams(String userid, String userkey, String terminalid, String imei, String phoneid, String name) {
        super("updatefriend");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.imei = imei;
        this.phoneid = phoneid;
        this.name = name;
    }
}

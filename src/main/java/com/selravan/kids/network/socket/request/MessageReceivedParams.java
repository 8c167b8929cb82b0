/*
 * Builds the "messagereceived" command for one watch with an int type. No reply class is set, so
 * the answer is read as BasicResult.
 */
package com.selravan.kids.network.socket.request;

public class MessageReceivedParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid;
    private int type;

    public MessageReceivedParams(String userkey, String userid, String terminalid, int type) {
        super("messagereceived");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.type = type;
    }
}

/*
 * Sends a watch's terminalid and devicecode with the user's key and id. No reply class is set, so
 * the answer is read as BasicResult.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "getchatimagemsg": asks the watch to take a picture and send it to the chat.
 */
public class GetChatImageMsgParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid, devicecode;

    public GetChatImageMsgParams(String userkey, String userid, String terminalid, String devicecode) {
        super("getchatimagemsg");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.devicecode = devicecode;
    }
}

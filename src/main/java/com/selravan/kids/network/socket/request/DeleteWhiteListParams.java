/*
 * Builds the "deletewhitelist" command, naming a watch by terminalid and the white list entry by
 * phoneid. The reply is parsed as BasicResult.
 */
package com.selravan.kids.network.socket.request;

public class DeleteWhiteListParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private String phoneid;

    public DeleteWhiteListParams(String userkey, String userid, String terminalid, String phoneid) {
        super("deletewhitelist");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.phoneid = phoneid;
    }
}

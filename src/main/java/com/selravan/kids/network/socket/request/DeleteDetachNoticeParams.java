/*
 * Names one detach notice period of one watch for removal. No reply class is set, so BasicResult
 * is used.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "deletedetachnotice".
 */
public class DeleteDetachNoticeParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    /**
     * With Gson's default naming the key is detachId, camel-cased unlike the other ids.
     */
    private String detachId;

    public DeleteDetachNoticeParams(String userkey, String userid, String terminalid, String detachId) {
        super("deletedetachnotice");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.detachId = detachId;
    }
}

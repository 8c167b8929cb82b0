/*
 * Names one fence for removal by its id alone, with no watch id. The reply is parsed as
 * BasicResult.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "deletefencing".
 */
public class DeleteFencingParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String fencingid;

    public DeleteFencingParams(String userkey, String fencingid) {
        super("deletefencing");
        this.userkey = userkey;
        this.fencingid = fencingid;
    }
}

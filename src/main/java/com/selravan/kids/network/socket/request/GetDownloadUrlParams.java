/*
 * Needs no user identity: only the fixed channel and syschannel go with the command. The reply is
 * parsed as GetDownloadUrlResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.GetDownloadUrlResult;

import java.lang.reflect.Type;

/**
 * Params for "getdownloadurl": the app's download address, to share.
 */
public class GetDownloadUrlParams extends BasicParams {
    private String channel = "喜书郎";
    private String syschannel;

    /**
     * syschannel is a value separate from the fixed channel field.
     */
    public GetDownloadUrlParams(String syschannel) {
        super("getdownloadurl");
        this.syschannel = syschannel;
    }

    @Override
    public Type getResponsePojo() {
        return GetDownloadUrlResult.class;
    }
}

/*
 * Sends the system code, the current version text and syschannel without any user identity. The
 * reply is parsed as GetNewAppResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.GetNewAppResult;

import java.lang.reflect.Type;

/**
 * Params for "getnewapp": the newest app version for this system and channel.
 */
public class GetNewAppParams extends BasicParams {
    private String channel = "喜书郎";
    /**
     * Sent as a JSON number because it is an int.
     */
    private int system;
    private String version;
    private String syschannel;

    public GetNewAppParams(int system, String version, String syschannel) {
        super("getnewapp");
        this.system = system;
        this.version = version;
        this.syschannel = syschannel;
    }

    @Override
    public Type getResponsePojo() {
        return GetNewAppResult.class;
    }
}

/*
 * Builds the getallterminalconfig command for a single cid with a fixed channel, and reads the
 * reply as AllTerminalConfig.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.AllTerminalConfig;

import java.lang.reflect.Type;

public class GetAllTerminalConfig extends BasicParams {
    private String channel = "喜书郎";
    private String cid;

    public GetAllTerminalConfig(String cid) {
        super("getallterminalconfig");
        this.cid = cid;
    }

    @Override
    public Type getResponsePojo() {
        return AllTerminalConfig.class;
    }
}

/*
 * Builds the querychannelconfig command, whose only own field is the fixed channel, and reads the
 * reply as QueryChannelConfigResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryChannelConfigResult;

import java.lang.reflect.Type;

public class QueryChannelConfigParams extends BasicParams {
    private String channel = "喜书郎";


    public QueryChannelConfigParams() {
        super("querychannelconfig");
    }

    @Override
    public Type getResponsePojo() {
        return QueryChannelConfigResult.class;
    }
}

/*
 * Asks for a watch's chat messages. The reply is parsed as QueryChatMsgResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryChatMsgResult;

import java.lang.reflect.Type;

public class QueryChatMsgParams extends BasicParams {
    private String channel = "喜书郎";
    private String userid, userkey, terminalid;

    /**
     * Takes userid first, then userkey and terminalid.
     */
    public QueryChatMsgParams(String userid, String userkey, String terminalid) {
        super("querychatmsg");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryChatMsgResult.class;
    }
}

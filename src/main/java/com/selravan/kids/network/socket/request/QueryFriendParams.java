/*
 * Asks for a watch's friend list by terminalid and imei. The reply is parsed as QueryFriendResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryFriendResult;

import java.lang.reflect.Type;

public class QueryFriendParams extends BasicParams {
    private String channel = "喜书郎";
    private String userid;
    private String userkey;
    private String terminalid;
    private String imei;

    /**
     * Same order as DeleteFriendParams without phoneid: userid, userkey, terminalid, imei.
     */
    public QueryFriendParams(String userid, String userkey, String terminalid, String imei) {
        super("queryfriend");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.imei = imei;
    }

    @Override
    public Type getResponsePojo() {
        return QueryFriendResult.class;
    }
}

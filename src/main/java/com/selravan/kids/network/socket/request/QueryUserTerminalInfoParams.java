package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;

import java.lang.reflect.Type;

public class QueryUserTerminalInfoParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userterminalid;

    /**
     * userterminalid is the comma-joined list of the watches' user-terminal ids.
     */
    public QueryUserTerminalInfoParams(String userkey, String userterminalid) {
        super("queryuserterminalinfo");

        this.userkey = userkey;
        this.userterminalid = userterminalid;
    }

    @Override  public Type getResponsePojo() {
        return QueryUserTerminalInfoResult.class;
    }
}

/*
 * Builds the sendcheckbill request for one watch. billtype picks which query the watch sends and
 * is not checked, so a value other than 0 or 1 is passed on unchanged.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "sendcheckbill": the watch asks its operator for the balance (billtype 0) or the data left (billtype 1).
 */
public class SendCheckBillParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid, username;
    private int billtype;

    public SendCheckBillParams(String userkey, String userid, String terminalid, String username, int billtype) {
        super("sendcheckbill");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.username = username;
        this.billtype = billtype;
    }
}

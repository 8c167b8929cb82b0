/*
 * Builds updateuserterminalinfo2 requests through three constructors, each taking more optional
 * fields than the last: first phone, then careuserid and careuserkey. Each constructor assigns its
 * fields directly instead of calling a shorter one.
 */
package com.selravan.kids.network.socket.request;

public class UpdateUserTerminalInfo2Params extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, terminalid, phone;
    /**
     * These four fields are public, so callers can set or change them after construction.
     */
    public String username, relation, careuserid, careuserkey;

    /**
     * With this form, phone, careuserid and careuserkey stay null.
     */
    public UpdateUserTerminalInfo2Params(String userkey, String terminalid, String username, String relation) {
        super("updateuserterminalinfo2");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.username = username;
        this.relation = relation;
    }

    /**
     * This form adds phone, but careuserid and careuserkey stay null.
     */
    public UpdateUserTerminalInfo2Params(String userkey, String terminalid, String username, String relation, String phone) {
        super("updateuserterminalinfo2");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.username = username;
        this.relation = relation;
        this.phone = phone;
    }

    public UpdateUserTerminalInfo2Params(String userkey, String terminalid, String username, String relation, String phone, String careuserid, String careuserkey) {
        super("updateuserterminalinfo2");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.username = username;
        this.relation = relation;
        this.phone = phone;
        this.careuserid = careuserid;
        this.careuserkey = careuserkey;
    }
}

/*
 * Builds the authphone command from a user's key and id, a phone, an imei, an integer ispass and a
 * logid, with a fixed channel; it does not override getResponsePojo.
 */
package com.selravan.kids.network.socket.request;

public class AuthPhoneParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, phone, imei, logid;
    private int ispass;

    public AuthPhoneParams(String userkey, String userid, String phone, String imei, int ispass, String logid) {
        super("authphone");
        this.userkey = userkey;
        this.userid = userid;
        this.phone = phone;
        this.imei = imei;
        this.ispass = ispass;
        this.logid = logid;
    }

    // extra1 and extra2 are accepted but not sent
    public AuthPhoneParams(String userkey, String userid, String phone, String imei, int ispass, String logid, String extra1, String extra2) {
        // Sets the same six fields as the shorter constructor.
        super("authphone");
        this.userkey = userkey;
        this.userid = userid;
        this.phone = phone;
        this.imei = imei;
        this.ispass = ispass;
        this.logid = logid;
    }
}

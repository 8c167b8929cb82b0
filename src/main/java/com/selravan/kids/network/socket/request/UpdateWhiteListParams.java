/*
 * Builds an updatewhitelist request: like SaveWhiteListParams it wraps the number and name in a
 * new Phone, and it also stores phoneid as a separate top-level field beside that Phone.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.Phone;

public class UpdateWhiteListParams extends BasicParams {
    private String channel = "喜书郎", phoneid;
    private Phone phone;
    private String userkey, userid, terminalid;

    public UpdateWhiteListParams(String userkey, String userid, String terminalid, String phonenumber, String phonename, String phoneid) {
        super("updatewhitelist");

        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        phone = new Phone();
        phone.phonename = phonename;
        phone.phonenumber = phonenumber;
        this.phoneid = phoneid;
    }
}

/*
 * Builds the parameter object for a whitelist save request: the constructor stores the user key,
 * user id and terminal id, and wraps the given number and name in a new Phone.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.Phone;

public class SaveWhiteListParams extends BasicParams {
    private String channel = "喜书郎";
    private Phone phone;
    private String userkey, userid, terminalid;

    public SaveWhiteListParams(String userkey, String userid, String terminalid, String phonenumber, String phonename) {
        super("savewhitelist");

        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        phone = new Phone();
        phone.phonename = phonename;
        phone.phonenumber = phonenumber;
    }
}

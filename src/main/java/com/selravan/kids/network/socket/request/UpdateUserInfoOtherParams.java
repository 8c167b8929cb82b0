/*
 * Builds updateuserinfoother for the user and not a watch: there is no terminal id, just an area
 * code and a phone string, with userid taken before userkey.
 */
package com.selravan.kids.network.socket.request;

public class UpdateUserInfoOtherParams extends BasicParams {
    private String channel = "喜书郎";
    private String userid;
    private String userkey;
    private String areacode;
    private String phonea;

    public UpdateUserInfoOtherParams(String userid, String userkey, String areacode, String phonea) {
        super("updateuserinfoother");
        this.userid = userid;
        this.userkey = userkey;
        this.areacode = areacode;
        this.phonea = phonea;
    }
}

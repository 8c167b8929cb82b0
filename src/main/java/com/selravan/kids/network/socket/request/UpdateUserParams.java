/*
 * Packs the user key, user id, username, userpwd and newpwd for the updateuser request; the
 * constructor copies each argument into its field unchanged, with no checks.
 */
package com.selravan.kids.network.socket.request;

public class UpdateUserParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid, userpwd, newpwd, username;

    public UpdateUserParams(String userkey, String userid, String username, String userpwd, String newpwd) {
        super("updateuser");
        this.userkey = userkey;
        this.userid = userid;
        this.username = username;
        this.userpwd = userpwd;
        this.newpwd = newpwd;
    }
}

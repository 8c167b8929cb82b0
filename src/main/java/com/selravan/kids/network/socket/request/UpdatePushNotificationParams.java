/*
 * Holds the fields of an updatepushnotificationforgetui request; the constructor sets the
 * identifiers and status, while system and channel_id keep fixed initial values.
 */
package com.selravan.kids.network.socket.request;

public class UpdatePushNotificationParams extends BasicParams {
    private int system = 1;
    private String channel = "喜书郎", channel_id = "";
    private String userkey, userid, user_id;
    private int status;

    public UpdatePushNotificationParams(String userkey, String userid, String user_id, int status) {
        super("updatepushnotificationforgetui");
        this.userkey = userkey;
        this.userid = userid;
        this.user_id = user_id;
        this.status = status;
    }
}

/*
 * Carries only userkey and userid, with no channel field, and keeps the default BasicResult type.
 */
package com.selravan.kids.network.socket.request;

/**
 * The keep-alive frame of the location and heart-rate sessions; the server does not answer it.
 */
public class HeartParams extends BasicParams {
    private String userkey;
    private String userid;

    public HeartParams(String userkey, String userid) {
        super("heartbeat");
        this.userkey = userkey;
        this.userid = userid;
    }
}

/*
 * Builds the productpicpayquery command for a terminal and productpayid, with the caller's key and
 * id and a fixed channel, and reads the reply as OscardPicturesResult; unlike
 * OscardPictureDownParams it carries no orderid.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.OscardPicturesResult;

import java.lang.reflect.Type;

public class OscardPicturesParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid, productpayid;

    public OscardPicturesParams(String userkey, String userid, String terminalid, String productpayid) {
        super("productpicpayquery");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.productpayid = productpayid;
    }

    @Override
    public Type getResponsePojo() {
        return OscardPicturesResult.class;
    }
}

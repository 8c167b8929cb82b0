/*
 * Builds the productpicpaydown command for a terminal and productpayid with the caller's key and
 * id and a fixed channel.
 */
package com.selravan.kids.network.socket.request;

public class OscardPictureDownParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid, productpayid, orderid;

    public OscardPictureDownParams(String userkey, String userid, String terminalid, String productpayid, String orderid) {
        super("productpicpaydown");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.productpayid = productpayid;
        // A null orderid becomes an empty string, so this field is never null.
        this.orderid = orderid == null ? "" : orderid;
    }
}

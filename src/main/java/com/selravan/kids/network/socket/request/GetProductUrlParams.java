/*
 * Builds the productpaygeturl command for a product type with a fixed channel and reads the reply
 * as GetProductUrlResult; DownloadOscardParams sends the same command with a different reply type.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.GetProductUrlResult;

import java.lang.reflect.Type;

public class GetProductUrlParams extends BasicParams {
    private String channel = "喜书郎";
    private String producttype;

    public GetProductUrlParams(String producttype) {
        super("productpaygeturl");
        this.producttype = producttype;
    }

    @Override
    public Type getResponsePojo() {
        return GetProductUrlResult.class;
    }
}

/*
 * Builds a productpaygeturl command for a product type with a fixed channel and reads the reply as
 * DownloadOscardResult; GetProductUrlParams sends the same command but reads the reply as
 * GetProductUrlResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.DownloadOscardResult;

import java.lang.reflect.Type;

public class DownloadOscardParams extends BasicParams {
    private String channel = "喜书郎";
    private String producttype;

    public DownloadOscardParams(String producttype) {
        super("productpaygeturl");
        this.producttype = producttype;
    }

    @Override
    public Type getResponsePojo() {
        return DownloadOscardResult.class;
    }
}

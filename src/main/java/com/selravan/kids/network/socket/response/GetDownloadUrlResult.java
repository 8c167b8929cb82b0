/*
 * The address sits one level down, as result.url, beside the envelope's code and desc.
 */
package com.selravan.kids.network.socket.response;

/**
 * Reply of "getdownloadurl": the address the app is downloaded from.
 */
public class GetDownloadUrlResult extends BasicResult {
    public Result result;

    public static class Result {
        public String url;
    }
}

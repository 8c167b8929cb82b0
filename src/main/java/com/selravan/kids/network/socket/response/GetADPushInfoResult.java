/*
 * Holds five String fields of one ad nested under result. imgUrl and linkUrl are camel case,
 * unlike most fields here.
 */
package com.selravan.kids.network.socket.response;

/**
 * Reply of "getadpushinfo" on the ad port: one pushed ad.
 */
public class GetADPushInfoResult extends BasicResult {
    public Result result;

    public static class Result {
        public String channel, title, depict, imgUrl, linkUrl;
    }
}

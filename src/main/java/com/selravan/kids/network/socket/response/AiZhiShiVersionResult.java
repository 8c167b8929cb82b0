/*
 * Reply shape with a version string and three archive URLs under result, on top of the BasicResult
 * code and desc.
 */
package com.selravan.kids.network.socket.response;

public class AiZhiShiVersionResult extends BasicResult {
    public Result result;

    public static class Result {
        public String askversion;
        public String zipurl;
        public String zippictureurl;
        public String zipvoiceurl;
    }
}

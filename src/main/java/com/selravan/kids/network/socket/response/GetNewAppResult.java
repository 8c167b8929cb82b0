package com.selravan.kids.network.socket.response;

public class GetNewAppResult extends BasicResult {
    public Result result;

    /**
     * size is in bytes (decimal text); primary "1" means the update is forced.
     */
    public static class Result {
        public String url;
        public String ver;
        public String size;
        public String time;
        public String content;
        public String primary;
    }
}

/*
 * All fields are Strings, so size, ver and primary must be parsed or compared as text. For
 * example, primary equal to "1" forces the update, and size "1048576" is one mebibyte.
 */
package com.selravan.kids.network.socket.response;

/**
 * Reply of "getnewapp": the newest version; size is a decimal byte count, content HTML, and
 * primary "1" marks an update the user can't put off.
 */
public class GetNewAppResult extends BasicResult {
    public Result result;

    public static class Result {
        public String url;
        public String ver;
        public String size;
        public String time;
        public String content;
        public String primary;
    }
}

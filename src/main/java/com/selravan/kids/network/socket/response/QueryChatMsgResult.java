/*
 * One Result names the watch by terminalid and holds separate voice and image lists. Each entry is
 * keyed by its msgid and time, with an int that sets its category or image type.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

/**
 * Reply of "querychatmsg": the voice and image messages a watch sent.
 */
public class QueryChatMsgResult extends BasicResult {
    public Result result;

    public static class Result {
        public String terminalid;
        public List<Voice> voice;
        public List<Img> img;
    }

    public static class Voice {
        public String time, msgid;
        public int category;
    }

    public static class Img {
        public String time, msgid;
        public int imgType;
    }
}

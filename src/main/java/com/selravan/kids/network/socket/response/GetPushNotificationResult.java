/*
 * Nests a list of per-watch counts under result. Each MessageCount ties four int counters to one
 * terminalid, so a caller finds a watch by matching that id in the list.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

/**
 * Reply of "getpushnotification": per watch, how many notices and chat messages wait.
 */
public class GetPushNotificationResult extends BasicResult {
    public Result result;

    public static class Result {
        public List<MessageCount> terminallist;
    }

    public static class MessageCount {
        public String terminalid;
        public int usercount, terminalcount, chatcount, imgcount;
    }
}

/*
 * Reply listing voice reminders. Each one has an id, its warnTime as a formatted string, and the
 * warnContent text.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

public class VoiceScheduleListResult extends BasicResult {
    public List<Result> result;

    public static class Result {
        public String id;
        /** "yyyy-MM-dd HH:mm:ss" */
        public String warnTime;
        public String warnContent;
    }
}

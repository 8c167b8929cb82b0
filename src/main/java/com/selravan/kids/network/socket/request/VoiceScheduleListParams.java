/*
 * Builds the voiceschedulelist request and names VoiceScheduleListResult as the reply type. The
 * constructor takes userid first and then userkey, unlike most params here.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.VoiceScheduleListResult;

import java.lang.reflect.Type;

/**
 * Params for "voiceschedulelist": the voice reminders of one watch.
 */
public class VoiceScheduleListParams extends BasicParams {
    private String channel = "喜书郎";
    private String userid, userkey, terminalid;

    public VoiceScheduleListParams(String userid, String userkey, String terminalid) {
        super("voiceschedulelist");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return VoiceScheduleListResult.class;
    }
}

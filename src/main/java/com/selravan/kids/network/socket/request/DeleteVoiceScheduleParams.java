/*
 * Removes several voice reminders of one watch in a single command. The reply is parsed as
 * BasicResult.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "deletevoiceschedule": ids is a comma-separated list of reminder ids.
 */
public class DeleteVoiceScheduleParams extends BasicParams {
    private String channel = "喜书郎";
    private String userid, userkey, terminalid, ids;

    /**
     * Takes userid first. ids must already be joined, for example "3,7".
     */
    public DeleteVoiceScheduleParams(String userid, String userkey, String terminalid, String ids) {
        super("deletevoiceschedule");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.ids = ids;
    }
}

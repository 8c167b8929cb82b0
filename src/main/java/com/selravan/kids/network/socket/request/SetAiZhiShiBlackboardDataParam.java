/*
 * Holds the arguments for a request sent under the name askuserterminal: user and terminal
 * identifiers plus type, currentnum and reward, all copied unchanged by the constructor.
 */
package com.selravan.kids.network.socket.request;

public class SetAiZhiShiBlackboardDataParam extends BasicParams {
    String channel = "喜书郎", userid, reward, userkey, terminalid;
    int type, currentnum;

    public SetAiZhiShiBlackboardDataParam(String userid, String userkey, String terminalid, int type, int currentnum, String reward) {
        super("askuserterminal");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.type = type;
        this.currentnum = currentnum;
        this.reward = reward;
    }
}

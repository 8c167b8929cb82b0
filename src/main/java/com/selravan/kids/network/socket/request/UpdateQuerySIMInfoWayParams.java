/*
 * Builds updatequerysiminfoway from seven Strings copied unchecked. These carry the two SMS query
 * texts and the numbers they go to for one watch.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "updatequerysiminfoway": the SMS texts for the data (cxll) and balance (cxye) queries and the operator numbers they go to; the keys are those of GetQuerySIMInfoWayResult.
 */
public class UpdateQuerySIMInfoWayParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid, cxll, cxye, number, numberll;

    /**
     * The argument order is cxll before cxye, the reverse of the field order in
     * GetQuerySIMInfoWayResult, so values copied across must be matched by name.
     */
    public UpdateQuerySIMInfoWayParams(String userkey, String userid, String terminalid, String cxll, String cxye, String number, String numberll) {
        super("updatequerysiminfoway");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.cxll = cxll;
        this.cxye = cxye;
        this.number = number;
        this.numberll = numberll;
    }
}

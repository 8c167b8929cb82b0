/*
 * Builds the addterminal command with a fixed channel and authtype, and names AddTerminalResult as
 * the reply type. The short constructor fills only the device and account identifiers and sets
 * mobile and terminalname to empty strings; the long one also sets contact, relation, body and
 * area fields.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.AddTerminalResult;

import java.lang.reflect.Type;

public class AddTerminalParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, imei, userid, mobile, terminalname, relation, cid, mobile2, areacode, areacode2;
    private String authtype = "99";
    private int mobiletype, weight, height, gender;

    public AddTerminalParams(String imei, String cid, String userid, String userkey) {
        super("addterminal");
        this.imei = imei;
        this.cid = cid;
        this.userid = userid;
        this.userkey = userkey;
        // Empty strings rather than null keep these two fields set when only identifiers are
        // known; the other strings stay null and the ints stay 0.
        mobile = "";
        terminalname = "";
    }

    public AddTerminalParams(String imei, String cid, String userid, String userkey, String mobile, String terminalname,
                             String relation, int height, int weight, int gender, String mobile2, int mobiletype, String areacode, String areacode2) {
        super("addterminal");
        this.imei = imei;
        this.cid = cid;
        this.userid = userid;
        this.userkey = userkey;
        this.mobile = mobile;
        this.terminalname = terminalname;
        this.relation = relation;
        this.height = height;
        this.weight = weight;
        this.gender = gender;
        this.mobile2 = mobile2;
        this.mobiletype = mobiletype;
        this.areacode = areacode;
        this.areacode2 = areacode2;
    }

    @Override
    public Type getResponsePojo() {
        return AddTerminalResult.class;
    }
}

/*
 * Sends the whole profile of one watch in a single updateuserterminalinfo request. There is no
 * partial form, so the caller supplies every one of the fourteen values, including the ones that
 * do not change.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "updateuserterminalinfo": the whole profile of one watch; the reply is a plain
 * BasicResult.
 */
public class UpdateUserTerminalInfoParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userterminalid, birthday, grade, mobile, name, relation, mobile2, areacode, areacode2;
    private int height, weight, gender, mobiletype;

    /**
     * The argument order differs from the field order: height, weight and gender follow relation,
     * then come mobile2 and mobiletype, with the two area codes last. Ten of the arguments are
     * Strings, so a swap among them compiles silently.
     */
    public UpdateUserTerminalInfoParams(String userkey, String userterminalid, String birthday, String grade, String mobile,
                                        String name, String relation, int height, int weight, int gender, String mobile2,
                                        int mobiletype, String areacode, String areacode2) {
        super("updateuserterminalinfo");
        this.userkey = userkey;
        this.userterminalid = userterminalid;
        this.birthday = birthday;
        this.grade = grade;
        this.mobile = mobile;
        this.name = name;
        this.relation = relation;
        this.height = height;
        this.weight = weight;
        this.gender = gender;
        this.mobile2 = mobile2;
        this.mobiletype = mobiletype;
        this.areacode = areacode;
        this.areacode2 = areacode2;
    }
}

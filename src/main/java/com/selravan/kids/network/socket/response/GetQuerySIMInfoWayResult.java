/*
 * Nests five Strings under result. UpdateQuerySIMInfoWayParams sends the same four query fields
 * back but takes cxll before cxye, so values are matched by name and not by position.
 */
package com.selravan.kids.network.socket.response;

/**
 * How the watch asks its operator: the SMS text for the balance (cxye) and for the data left
 * (cxll), the operator numbers they go to (number, numberll), and the watch's own number.
 */
public class GetQuerySIMInfoWayResult extends BasicResult {
    public Result result;

    public static class Result {
        public String cxye;
        public String cxll;
        public String number;
        public String numberll;
        public String phone;
    }
}

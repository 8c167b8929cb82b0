/*
 * Maps a login response whose result carries the same string fields as LoginResult.Data, plus
 * areacode, phonea, type, registtype and channel, all kept as Strings.
 */
package com.selravan.kids.network.socket.response;

public class LoginOtherResult extends BasicResult {
    public Result result;

    public static class Result {
        public String nickname;
        public String userid;
        public String username;
        public String phone;
        public String userkey;
        public String products;
        public String areacode;
        public String phonea;
        public String type;
        public String registtype;
        public String channel;
    }
}

/*
 * Holds a login response whose result gives the user id, key, nickname, phone, products and
 * username as Strings.
 */
package com.selravan.kids.network.socket.response;

public class LoginResult extends BasicResult {
    public Data result;

    public static class Data {
        public String userid;
        public String userkey;
        public String nickname;
        public String phone;
        public String products;
        public String username;
    }
}

/*
 * Builds the loginotherupdate command from a nickname, unnid, registtype, country and phone, all
 * strings, with a fixed channel, and reads the reply as LoginOtherResult like LoginOtherParams.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class LoginOtherUpdateParams extends BasicParams {

    private String channel = "喜书郎";
    private String nickname, unnid, registtype, country, phone;

    public LoginOtherUpdateParams(String nickname, String unnid, String registtype, String country, String phone) {
        super("loginotherupdate");
        this.nickname = nickname;
        this.unnid = unnid;
        this.registtype = registtype;
        this.country = country;
        this.phone = phone;

    }

    @Override
    public Type getResponsePojo() {
        return LoginOtherResult.class;
    }
}

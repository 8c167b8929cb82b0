/*
 * Builds the login command from a username, password and country with a fixed channel, and reads
 * the reply as LoginResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginResult;

import java.lang.reflect.Type;

public class LoginParams extends BasicParams {
    private String channel = "喜书郎";
    private String username;
    private String userpwd;
    private String country;

    public LoginParams(String username, String userpwd, String country) {
        super("login");
        this.username = username;
        this.userpwd = userpwd;
        this.country = country;
    }

    @Override
    public Type getResponsePojo() {
        return LoginResult.class;
    }
}

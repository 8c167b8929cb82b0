/*
 * Builds the forgetpass command from a phone number and country with a fixed channel; it does not
 * override getResponsePojo.
 */
package com.selravan.kids.network.socket.request;

public class ForgetPassParams extends BasicParams {
    private String channel = "喜书郎";
    private String phone, country;

    public ForgetPassParams(String phone, String country) {
        super("forgetpass");
        this.phone = phone;
        this.country = country;
    }
}

/*
 * Builds the getvalidcodeforreset command from a phone number and country with a fixed channel;
 * getResponsePojo is not overridden.
 */
package com.selravan.kids.network.socket.request;

public class GetValidCodeForResetParams extends BasicParams {
    private String channel = "喜书郎";
    private String phone, country;

    public GetValidCodeForResetParams(String phone, String country) {
        super("getvalidcodeforreset");
        this.phone = phone;
        this.country = country;
    }
}

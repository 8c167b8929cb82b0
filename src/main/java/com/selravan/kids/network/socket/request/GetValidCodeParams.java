/*
 * Builds the getvalidcode command from a phone number and country with a fixed channel, keeping
 * the inherited getResponsePojo.
 */
package com.selravan.kids.network.socket.request;

public class GetValidCodeParams extends BasicParams {
    private String channel = "喜书郎";
    private String phone, country;

    public GetValidCodeParams(String phone, String country) {
        super("getvalidcode");
        this.phone = phone;
        this.country = country;
    }
}

/*
 * Builds the resetpwd command from a username, new password, validcode and country with a fixed
 * channel. The fields are filled by the four-argument constructor or, after the no-argument
 * constructor, by the setters; the getters read them back, and the inherited reply type is kept.
 */
package com.selravan.kids.network.socket.request;

public class ResetPwdParams extends BasicParams {
    private String channel = "喜书郎";
    private String username;
    private String userpwd;
    private String validcode;
    private String country;

    /**
     * Leaves all four fields null until the setters are called.
     */
    public ResetPwdParams() {
        super("resetpwd");
    }

    public ResetPwdParams(String username, String userpwd, String validcode, String country) {
        super("resetpwd");
        this.username = username;
        this.userpwd = userpwd;
        this.validcode = validcode;
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public String getValidcode() {
        return validcode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public void setValidcode(String validcode) {
        this.validcode = validcode;
    }
}

/*
 * Extends the common HTTP reply with one user's profile fields.
 */
package com.selravan.kids.network.http.response;

/**
 * Reply of "getuserinfo". area joins its parts with "@"; sex is 1 or 2; age -1 is unset.
 */
public class GetUserInfoResult extends BasicResult {
    public String name;
    public String pictureid;
    public String area;
    public int sex;
    public int age;
}

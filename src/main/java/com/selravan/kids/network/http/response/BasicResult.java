/*
 * Holds the reply fields common to every HTTP command; subclasses add more.
 */
package com.selravan.kids.network.http.response;

public class BasicResult {
    public int code;
    /**
     * The file that follows the JSON in the reply, if any.
     */
    public transient byte[] file;
}

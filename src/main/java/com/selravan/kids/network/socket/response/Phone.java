/*
 * Phone number paired with a display name. It is nested in both the watcher-list and white-list
 * replies.
 */
package com.selravan.kids.network.socket.response;

public class Phone {
    public String phonenumber;
    public String phonename;
}

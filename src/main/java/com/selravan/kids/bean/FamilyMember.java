/*
 * Public-field holder with no logic. category defaults to 0 when never set, which is outside the
 * documented 1 to 4, and every string may be null.
 */
package com.selravan.kids.bean;

/**
 * One number on the family screen: the watch's admin or another watcher (from the watcher list), a
 * white-list number or a friend of the watch.
 */
public class FamilyMember {
    /**
     * 1 admin, 2 other watcher, 3 white-list number, 4 friend.
     */
    public int category;
    public String phoneid;
    public String relation;
    public String phonename;
    public String phonenumber;
    public String displayName;
    public String username;
    public String careuserid;
    public String careuserkey;
}

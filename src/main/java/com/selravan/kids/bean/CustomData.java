/*
 * Public-field holder with no logic. It has a long date and a text time next to the inherited
 * stime, and it stores origilat and origilng as ints.
 */
package com.selravan.kids.bean;

import android.net.Uri;

/**
 * A notice row of one of the push tables (apply result, follow request, admin change, charging,
 * low battery, fence, SOS, detach), read from the table at uri.
 */
public class CustomData extends AbstractorMessage {
    public int type;
    public int isread;
    public int status;
    public int notice;
    public int origilat;
    public int origilng;
    public Uri uri;
    public String _id;
    public String content;
    public String time;
    public String imei;
    public String phone;
    public String logid;
    public String fencingid;
    public String displayTime;
    public long date;
    public boolean showDate;
}

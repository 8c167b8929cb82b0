/*
 * Public-field holder with no logic; it joins the mixed chat list through stime, which it inherits
 * from AbstractorMessage.
 */
package com.selravan.kids.bean;

import android.net.Uri;

/**
 * An ad row of the advertising table.
 */
public class ADMessage extends AbstractorMessage {
    public String _id;
    public String channel;
    public String adTitle;
    public String adContent;
    public String imageUrl;
    public String adFullUrl;
    public String displayTime;
    public Uri uri;
    public int isread;
    public long date;
}

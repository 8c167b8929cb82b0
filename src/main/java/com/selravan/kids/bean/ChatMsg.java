/*
 * Public-field holder with no logic. Besides the inherited stime it carries its own long time and
 * a text displayTime, plus showDate and headUri for display.
 */
package com.selravan.kids.bean;

import android.net.Uri;

/**
 * A row of the chat table: a voice message (type 0 or 2) or a picture (type 3).
 */
public class ChatMsg extends AbstractorMessage {
    public String _id;
    public String from;
    public String to;
    public String content;
    public String picPath;
    public String displayTime;
    public long time;
    public int status;
    public int isread;
    public int duration;
    public int type;
    public boolean isReceived;
    public boolean showDate;
    public Uri headUri;
}

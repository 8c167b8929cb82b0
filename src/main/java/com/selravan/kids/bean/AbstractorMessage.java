/*
 * Subclasses add their own fields; stime is the only one they share.
 */
package com.selravan.kids.bean;

/**
 * One row of the chat list: a voice or picture message, a notice or an ad, ordered by stime.
 */
public abstract class AbstractorMessage {
    public long stime;
}

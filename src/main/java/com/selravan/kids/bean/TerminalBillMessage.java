/*
 * Public-field holder pairing a text line with a long time value.
 */
package com.selravan.kids.bean;

/**
 * A line of the bill check: the operator's reply, or the placeholder shown while it is awaited.
 */
public class TerminalBillMessage {
    public String message;
    public long time;
}

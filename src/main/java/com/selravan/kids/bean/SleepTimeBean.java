/*
 * Public-field holder; sleepTimeMinute is stored as given and is never computed from startTime and
 * endTime.
 */
package com.selravan.kids.bean;

/**
 * One sleep segment: type "S" deep, "Q" light, anything else awake; times "yyyyMMddHHmm".
 */
public class SleepTimeBean {
    public String sleepType;
    public String startTime;
    public String endTime;
    public int sleepTimeMinute;
}

/*
 * Public-field holder: timeBeanList starts as an empty list rather than null, and the minute
 * totals stay 0 until something fills them in.
 */
package com.selravan.kids.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One night's sleep: its segments in order and the sums of their minutes by kind.
 */
public class SleepMonitorBean {
    public List<SleepTimeBean> timeBeanList = new ArrayList<>();
    public int deepSleepMinute;
    public int shallowSleep;
    public int wideAwakeMinute;
    public int allDayMinute;
    /**
     * "yyyyMMddHHmm"
     */
    public String fallAsleepTime;
    public String wakeUpTime;
    public String dateTime;
}

/*
 * Plain holder of one day's step count; it is the element type of QueryStepDayListResult's
 * daylist.
 */
package com.selravan.kids.network.socket.response;

/**
 * One day's steps; time is "yyyy-MM-dd".
 */
public class StepItem {
    public String time;
    public int stepcount;
}

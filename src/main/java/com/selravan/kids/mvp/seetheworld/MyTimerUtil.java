/*
 * Converts a millisecond duration into a clock-style string of zero-padded minutes and seconds,
 * with an hours field in front only when the duration reaches one hour.
 */
package com.selravan.kids.mvp.seetheworld;

public class MyTimerUtil {

    private static final int ONE_SECOND = 1000;
    private static final int ONE_MIN = 60 * ONE_SECOND;
    private static final int ONE_HOUR = 60 * ONE_MIN;

    /**
     * Splits the duration with integer division, dropping any remainder under a second; for
     * example 3725000 ms gives hour 1, min 2, second 5 and returns "01:02:05", while 65000 ms has
     * no hour field and returns "01:05".
     */
    public static String formatTime(long ms) {

        StringBuilder builder = new StringBuilder();
        int hour = (int) (ms / ONE_HOUR);
        int min = (int) ((ms % ONE_HOUR) / ONE_MIN);
        int second = (int) (ms % ONE_MIN) / ONE_SECOND;

        // Hours of 100 or more print all their digits, since padding only adds a leading zero
        // below 10.
        if (hour != 0) {
            //小时不为0
            if (hour < 10) {
                builder.append("0").append(hour).append(":");
            } else {
                builder.append(hour).append(":");
            }
        }
        //分钟处理
        if (min == 0) {
            builder.append("00:");
        } else if (min < 10) {
            builder.append("0").append(min).append(":");
        } else {
            builder.append(min).append(":");
        }
        //秒处理
        if (second == 0) {
            builder.append("00");
        } else

        if (second < 10) {
            builder.append("0").append(second);
        } else {
            builder.append(second);
        }

        return builder.toString();
    }
}

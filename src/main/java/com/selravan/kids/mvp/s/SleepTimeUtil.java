/*
 * Converts a time stamp string to whole minutes so that two times can be subtracted.
 */
package com.selravan.kids.mvp.s;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SleepTimeUtil {

    /**
     * Minutes since the epoch of a "yyyyMMddHHmm" time (later characters are ignored), so that two
     * times can be subtracted across midnight. Text that is not such a time gives 0.
     */
    public static int toMinutes(String time) {
        try {
            // Parsed in the default time zone. Dividing the epoch milliseconds by 60000 gives
            // minutes small enough for an int, so 23:59 and 00:00 of the next day differ by 1.
            return (int) (new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(time.substring(0, 12)).getTime() / 60000);
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }
}

/*
 * Formats text and dates with a fixed US locale, so digits and date fields don't vary with the
 * device locale; each call creates its own SimpleDateFormat.
 */
package com.belnelia.ad.click;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils{
    static Locale locale = Locale.US;


    public static String format(String format, Object...values) {return
            String.format(locale, format, values);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", locale).format(date);
    }

    public static SimpleDateFormat createDateFormat(String format) {
        return new SimpleDateFormat(format, locale);
    }
}

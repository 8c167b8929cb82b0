/*
 * Defines error results as a numeric code paired with a message, with shared constants grouped by
 * range: 1xxx for platform and setup, 2xxx for network and parsing, 3xxx for timing, 4xxx for view
 * creation and 9999 for unknown. copyOf and format return new instances and leave their source
 * unchanged. assignFrom instead overwrites the receiver in place and logs the new code when
 * logging is enabled.
 */
package com.belnelia.logic;

import com.belnelia.logic.a.Logger;

public class ErrCode {

    public static final ErrCode SUCCESS = new ErrCode(0, "OK");

    public static final ErrCode NO_PLATFORM = new ErrCode(1001, "no platform");

    /**
     * The %s slot is filled through format, so format("home") gives "cant find adspace home, have
     * you configured it?".
     */
    public static final ErrCode ADSPACE_NOT_FOUND = new ErrCode(1002, "cant find adspace %s, have you configured it?");

    //server error
    public static final ErrCode SERVER_UNAVAILABLE = new ErrCode(1003, "cant use server, ssp may be close");
    //platform not support
    public static final ErrCode UNKNOWN_PLATFORM = new ErrCode(1004, "unknow platform");
    //no ad available
    public static final ErrCode NO_CONTENT = new ErrCode(2001, "204,no content ");
    //network error
    public static final ErrCode HTTP_EXCEPTION = new ErrCode(2002, "http exception: %s");
    //network error
    public static final ErrCode HTTP_EXCEPTION_ALT = new ErrCode(2003, "http exception: %s");
    //network error
    public static final ErrCode HTTP_EXCEPTION_ALT2 = new ErrCode(2004, "http exception: %s");
    //parse data error from network
    public static final ErrCode PARSE_ERROR = new ErrCode(2005, "parse response content error");
    //download image failed
    public static final ErrCode IMAGE_DOWNLOAD_FAILED = new ErrCode(2006, "failed to downloadImage image= %s");
    //invalid response from server
    public static final ErrCode PARSE_ERROR_ALT = new ErrCode(2007, "parse response content error");
    //network isn't wifi
    public static final ErrCode NOT_WIFI = new ErrCode(2008, "network isn't wifi");

    //timeout
    public static final ErrCode TIMEOUT = new ErrCode(3001, "timeout %s");

    public static final ErrCode REPEATED_AD = new ErrCode(3002, "repeated ad response");

    //ui 's issue ,no context
    public static final ErrCode NO_CONTEXT = new ErrCode(4001, "no context, cant create view");
    //ui creator error, can cant create ad'view
    public static final ErrCode VIEW_CREATE_FAILED = new ErrCode(4002, "cant create view");
    //unknown reason
    public static final ErrCode UNKNOWN_REASON = new ErrCode(9999, "unknow reason");


    //每个错误对应一个code，与一个message
    public int code;
    public String message;


    public ErrCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Builds a separate instance with the same fields, so later writes to the copy do not reach
     * the shared constant.
     */
    public static ErrCode copyOf(ErrCode err) {
        return new ErrCode(err.code, err.message);
    }

    /**
     * String.format fills the %s slots, so TIMEOUT.format(500) yields code 3001 with "timeout
     * 500"; extra arguments are ignored, and a missing one throws MissingFormatArgumentException.
     */
    public ErrCode format(Object... args) {
        String formattedMsg = String.format(this.message, args);
        return new ErrCode(this.code, formattedMsg);
    }

    /**
     * Overwrites this instance's code and message in place and returns this for chaining; the log
     * line reports only the new code.
     */
    public ErrCode assignFrom(ErrCode from) {
        code = from.code;
        message = from.message;

        if (Logger.isLogEnable) {
            Logger.log("ErrCode to->" + code);
        }
        return this;
    }

}

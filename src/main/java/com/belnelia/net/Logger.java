/*
 * Static logging helper that writes to Android's Log with a caller prefix and, when enabled,
 * appends the same message to a file. Every level method compares the shared logLevel with its own
 * threshold (verbose 1, debug 2, info 3, warn 4, error 5). It then builds a prefix from a stack
 * frame through threadInfo and calls writeLogFile. Toasts are posted to the main looper through
 * one shared handler. File output needs both fileLogEnabled and logFile to be set.
 */
package com.belnelia.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    /**
     * A message prints when logLevel is at or below the method's threshold; with 3, info, warn and
     * error print, while debug and verbose are dropped.
     */
    public static int logLevel;

    public static String logTag;

    public static boolean fileLogEnabled;

    public static File logFile;

    /**
     * Serializes file appends so lines written from different threads do not interleave.
     */
    static Object lockObject = new Object();

    /**
     * Created lazily by whichever toast method runs first and then reused by both, so the first
     * caller decides which handler type is used.
     */
    private static Handler toastHandler;

    public static String threadInfo(StackTraceElement ste) {
        Thread currentThread = Thread.currentThread();
        // Example result: [ threadID-12: Foo.bar: 40 ]; the callers append the message text right
        // after it.
        return "[ threadID-" + currentThread.getId() + ": " + ste.getClassName() + "." + ste.getMethodName() + ": " + ste.getLineNumber() + " ]";
    }

    public static void showToast(Context context, String content) {
        // No level check here, unlike showToastLong; the content travels as msg.obj with what set
        // to 0.
        if (toastHandler == null) {
            toastHandler = new ShortToastHandler(Looper.getMainLooper(), context);
        }
        Message msg = toastHandler.obtainMessage(0);
        msg.obj = content;
        toastHandler.sendMessage(msg);
    }

    public static void verboseLog(String content) {
        if (logLevel <= 1) {
            // Index 3 takes a fixed depth into the current stack, so the prefix names the frame
            // that many levels down; calling these methods through another wrapper shifts which
            // frame is reported.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String s = threadInfo(ste) + content;
            Log.v(logTag, s);
            writeLogFile("V", content, null);
        }
    }

    static void writeLogFile(String level, String content, Throwable throwable) {
        if (!fileLogEnabled) {
            return;
        }
        if (logFile == null) {
            return;
        }
        // Each call reopens the file in append mode under lockObject, so no writer stays open
        // between calls.
        synchronized (lockObject) {
            FileWriter fw = null;
            try {
                // A new SimpleDateFormat is built on every call, so no formatter instance is
                // shared between threads.
                String time = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
                fw = new FileWriter(logFile, true);
                fw.append(time + ("\t"));
                fw.append("Thread:" + Thread.currentThread().getName());
                fw.append("[" + level + "]");
                fw.append(content);
                // Line layout: time, tab, Thread:name, [level], content, then either CRLF or a
                // comma followed by the stack trace text.
                if (throwable != null) {
                    fw.append(",");
                    StringWriter sw = new StringWriter(2048);
                    PrintWriter exceptionPrintWriter = new PrintWriter(sw);
                    throwable.printStackTrace(exceptionPrintWriter);
                    fw.append(sw.getBuffer().toString());
                    exceptionPrintWriter.close();
                } else {
                    fw.append("\r\n");
                }
                fw.flush();
            } catch (IOException e) {
            } finally {
                // Runs on success and failure alike; fw is still null here if the FileWriter
                // constructor threw, and an IOException above is dropped without notice.
                com.e.a.g.f.a(fw);
            }
        }
    }

    public static void warnException(String content, Throwable throwable) {
        if (logLevel <= 4) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String s = threadInfo(ste) + content;
            // Goes to Log.e with the throwable, while the file line is tagged W.
            Log.e(logTag, s, throwable);
            writeLogFile("W", content, throwable);
        }
    }

    public static void showToastLong(Context context, String content) {
        // Unlike showToast, the toast is shown only at logLevel 1 or lower.
        if (logLevel <= 1) {
            if (toastHandler == null) {
                toastHandler = new LongToastHandler(Looper.getMainLooper(), context);
            }
            Message msg = toastHandler.obtainMessage(0);
            msg.obj = content;
            toastHandler.sendMessage(msg);
        }
    }

    public static void debugLog(String content) {
        if (logLevel <= 2) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String s = threadInfo(ste) + content;
            Log.d(logTag, s);
            writeLogFile("D", content, null);
        }
    }

    public static void errorException(String content, Throwable throwable) {
        if (logLevel <= 5) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String s = threadInfo(ste) + content;
            Log.e(logTag, s, throwable);
            writeLogFile("E", content, throwable);
        }
    }

    public static void infoLog(String content) {
        if (logLevel <= 3) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String s = threadInfo(ste) + content;
            Log.i(logTag, s);
            writeLogFile("I", content, null);
        }
    }

    public static void warnLog(String content) {
        if (logLevel <= 4) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String s = threadInfo(ste) + content;
            Log.w(logTag, s);
            writeLogFile("W", content, null);
        }
    }

    public static void errorLog(String content) {
        if (logLevel <= 5) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String s = threadInfo(ste) + content;
            Log.e(logTag, s);
            writeLogFile("E", content, null);
        }
    }
}

// Stand-in for the MGPA device-token library: its log helper, writing to android.util.Log under one tag.
package com.belmeno.mgpa.token.devicetoken.util;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public class Logger {
    private static final String TAG = "MTGPA_IDGetter";

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }

    /**
     * A Throwable or a format that does not fit its arguments is appended as is, so logging never throws.
     */
    private static String format(String msg, Object[] args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        if (args.length == 1 && args[0] instanceof Throwable) {
            return msg + "\n" + Log.getStackTraceString((Throwable) args[0]);
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg + " " + Arrays.toString(args);
        }
    }
}

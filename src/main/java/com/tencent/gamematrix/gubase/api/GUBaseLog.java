/*
 * Static logging front end that is off until enable(true) is called. Each level method then builds
 * a tag prefixed with "gubase" and forwards the message to the logger given to setLogger, or to
 * android.util.Log when none is set. The on/off flag and the external logger are static fields
 * shared by every caller, and each call reads them again.
 */
package com.tencent.gamematrix.gubase.api;

import android.util.Log;

public class GUBaseLog {

    public interface Logger {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    /**
     * Defaults to false, so every message is dropped until enable(true) is called.
     */
    private static boolean sEnableLog;

    private final static String TAG = "gubase";

    /**
     * Null selects DEFAULT_LOGGER, and setLogger(null) returns to it.
     */
    private static Logger sExtLogger;
    private final static Logger DEFAULT_LOGGER = new Logger() {
        @Override
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    };

    /**
     * A null or empty tag gives the bare "gubase" tag; for example, "net" becomes "gubase-net".
     */
    private static String getTag(String tag) {
        if (tag == null || tag.length() <= 0) {
            return TAG;
        }
        return TAG + "-" + tag;
    }

    public static void enable(boolean enable) {
        sEnableLog = enable;
    }

    public static void setLogger(Logger logger) {
        sExtLogger = logger;
    }

    public static void v(String tag, String msg) {
        if (sEnableLog) {
            // The external logger is looked up on every call, so a setLogger change applies to the
            // next message.
            if (sExtLogger != null) {
                sExtLogger.v(getTag(tag), msg);
            } else {
                DEFAULT_LOGGER.v(getTag(tag), msg);
            }
        }
    }

    /**
     * The empty tag makes getTag return plain "gubase"; the other one-argument overloads work the
     * same way.
     */
    public static void v(String msg) {
        v("", msg);
    }

    public static void d(String tag, String msg) {
        if (sEnableLog) {
            if (sExtLogger != null) {
                sExtLogger.d(getTag(tag), msg);
            } else {
                DEFAULT_LOGGER.d(getTag(tag), msg);
            }
        }
    }

    public static void d(String msg) {
        d("", msg);
    }

    public static void i(String tag, String msg) {
        if (sEnableLog) {
            if (sExtLogger != null) {
                sExtLogger.i(getTag(tag), msg);
            } else {
                DEFAULT_LOGGER.i(getTag(tag), msg);
            }
        }
    }

    public static void i(String msg) {
        i("", msg);
    }

    public static void w(String tag, String msg) {
        if (sEnableLog) {
            if (sExtLogger != null) {
                sExtLogger.w(getTag(tag), msg);
            } else {
                DEFAULT_LOGGER.w(getTag(tag), msg);
            }
        }
    }

    public static void w(String msg) {
        w("", msg);
    }

    public static void e(String tag, String msg) {
        if (sEnableLog) {
            if (sExtLogger != null) {
                sExtLogger.e(getTag(tag), msg);
            } else {
                DEFAULT_LOGGER.e(getTag(tag), msg);
            }
        }
    }

    public static void e(String msg) {
        e("", msg);
    }

}

/*
 * Holds one process-wide context in a static field: whichever init method ran last sets it, and
 * getAppContext returns null until one of them has run.
 */
package com.tencent.gamematrix.gubase.log.utils;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the log module and its monitors.
 */
public class MonitorUtils {
    private static Context sAppContext;

    private MonitorUtils() {
    }

    public static void initWithApplication(Application application) {
        sAppContext = application;
    }

    /**
     * Keeps the application context of the given one, so no Activity is held.
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Falls back to the given context itself when getApplicationContext returns null.
        sAppContext = appContext != null ? appContext : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}

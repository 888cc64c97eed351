// Stand-in for the CrashSight crash-report SDK: keeps its settings and user data, runs the app's crash callback on
// an uncaught exception and then hands the crash on to the previous handler; it uploads nothing.
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final int CRASHTYPE_JAVA_CRASH = 0;

    private static String sServerUrl;
    private static Context sContext;
    private static String sAppId;
    private static boolean sIsDebug;
    private static UserStrategy sStrategy;
    private static String sUserId;
    private static String sDeviceModel;
    private static final Map<String, String> sUserData = new HashMap<>();
    private static boolean sHandlerInstalled;

    public static synchronized void setServerUrl(String url) {
        // The URL only appears in the init log line; nothing is ever sent to it, unlike the real
        // SDK's report server.
        sServerUrl = url;
    }

    /**
     * The crash handler goes in once per process; a later call only replaces the settings it reads.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppId = appId;
        sIsDebug = isDebug;
        sStrategy = strategy;
        if (!sHandlerInstalled) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                try {
                    handleCrash(throwable);
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    } else {
                        throwable.printStackTrace();
                    }
                }
            });
            sHandlerInstalled = true;
        }
        Log.i(TAG, "initCrashReport appId: " + appId + ", debug: " + isDebug + ", server: " + sServerUrl);
    }

    public static synchronized void setUserId(String userId) {
        sUserId = userId;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        sUserData.put(key, value);
    }

    public static synchronized void setDeviceModel(Context context, String deviceModel) {
        sDeviceModel = deviceModel;
    }

    public static void testJavaCrash() {
        throw new RuntimeException("CrashReport.testJavaCrash: test crash");
    }

    /**
     * The stand-in has no native part, so the test crash is raised as a Java error on the caller's thread.
     */
    public static void testNativeCrash() {
        throw new Error("CrashReport.testNativeCrash: test crash (no native layer in the stand-in)");
    }

    private static void handleCrash(Throwable throwable) {
        UserStrategy strategy;
        synchronized (CrashReport.class) {
            strategy = sStrategy;
        }
        CrashHandleCallback callback = strategy != null ? strategy.getCrashHandleCallback() : null;
        // Without a callback the crash leaves no trace here, where the real SDK would still record
        // and upload it.
        if (callback == null) {
            return;
        }
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        Map<String, String> extra = callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH,
                throwable.getClass().getName(), throwable.getMessage(), stack.toString());
        if (extra != null) {
            synchronized (CrashReport.class) {
                // The returned data only joins the in-memory user data; no report ever carries it
                // anywhere.
                sUserData.putAll(extra);
            }
        }
    }

    public static class UserStrategy {
        private final Context mContext;
        private String mAppChannel;
        private String mAppVersion;
        private boolean mUploadProcess = true;
        private CrashHandleCallback mCrashHandleCallback;

        public UserStrategy(Context context) {
            mContext = context;
        }

        public void setAppChannel(String appChannel) {
            mAppChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion;
        }

        public void setUploadProcess(boolean uploadProcess) {
            mUploadProcess = uploadProcess;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            mCrashHandleCallback = callback;
        }

        CrashHandleCallback getCrashHandleCallback() {
            return mCrashHandleCallback;
        }
    }

    /**
     * The app's hook into crash handling; what it returns is kept with the crash as extra user data.
     */
    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                   String errorMessage, String errorStack) {
            return null;
        }
    }
}

/*
 * Sets up crash reporting for non-debug builds. init builds a strategy with the channel, full app
 * version and whether this process uploads, then installs a callback that logs each crash. It
 * points the reporter at its server, starts it and tags reports with the user id. setUserId can be
 * called again later to change the account, and the two test methods crash on purpose to check the
 * setup.
 */
package com.tencent.gamematrix.mc.host.whitelist;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.uqm.crashsight.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

/**
 * desc   : 初始化crash组件
 */
public class McCrashReporter {

    public static final String TAG = McCrashReporter.class.getSimpleName();
    /**
     * crash上报组件的KEY
     */
    private final static String CRASH_REPORT_KEY = "YOUR_CRASH_REPORT_KEY";


    public static void init(Context context, boolean isDebug,  String channelName, String uid) {
        GULog.w(TAG, "init crash report context: " + context.getClass().getName() + ", uid: " + uid +
                ", isDebug: " + isDebug);
        // Debug builds skip crash reporting entirely, so the isDebug later passed to
        // initCrashReport is always false.
        if (isDebug) {
            return;
        }
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        GULog.d(TAG, "packageName: " + packageName + ", processName: " + processName);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

        strategy.setAppChannel(channelName);  //设置渠道
        strategy.setAppVersion(SystemUtil.getFullVersion(context));      //App的版本
        // Only the process named exactly like the package uploads; a secondary process such as
        // "pkg:remote" or a null name turns upload off.
        strategy.setUploadProcess(processName != null && processName.equals(packageName));

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                GULog.e("crash", errorType + ":" + errorMessage + "\n" + errorStack);
                // Logs the crash first, then leaves the extra data map to the superclass's default
                // handling.
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        });

        CrashReport.setServerUrl("https://android.crashsight.qq.com/rqd/pb/async");
        CrashReport.initCrashReport(context, CRASH_REPORT_KEY, isDebug, strategy);
        setUserId(uid);
    }

    public static void setUserId(String uid) {
        GULog.w("perf", "set crash report account: " + uid);
        CrashReport.setUserId(uid);
    }

    public static void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public static void testNativeCrash() {
        CrashReport.testNativeCrash();
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process arguments separated by NUL characters; trim strips the
            // trailing NULs because they sort below the space character.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only after an exception; an empty file makes readLine return null, which the
        // return inside the try already passes back.
        return null;
    }
}

/*
 * Sets up the CrashSight crash SDK (CrashReport) and exposes thin static wrappers around it. Both
 * init overloads follow the same path: build a UserStrategy with channel, version, an
 * upload-process flag and a crash callback, set the server URL, initialize the SDK, then set the
 * user id. The first overload derives the upload flag by comparing the current process name with
 * the package name. The second overload takes the flag from its caller. The crash callback logs
 * each crash and forwards it to GUMonitorReporter before handing control back to the SDK's base
 * callback.
 */
package com.tencent.gamematrix.gubase.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.monitor.GUMonitorReporter;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.uqm.crashsight.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class GUCrashReporter {

    public static final String TAG = "CrashReporter";

    public static void init(Context context, String appId, boolean isDebug, boolean isBeta, String channel, String account) {
        GULog.w("perf", "init crash report");
        // 测试版本不上报
        if (!isDebug && isBeta) {
            // Only the combination isDebug false and isBeta true stops here, and then the SDK is
            // not initialized and no user id is set; every other combination carries on.
            return;
        }
        final String packageName = context.getPackageName();
        // Null when /proc cannot be read; the upload flag below treats that case as the main
        // process.
        final String processName = getProcessName(android.os.Process.myPid());

        // 设置SDK的一些配置信息
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channel);  //设置渠道
        strategy.setAppVersion(SystemUtil.getFullVersion(context));
        // Upload is enabled only in the process whose name equals the package name, or when the
        // name is unknown; for example, package "com.x" with process "com.x:push" gives false.
        strategy.setUploadProcess((processName == null) || processName.equals(packageName));
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                GULog.e("crash", errorType + ":" + errorMessage + "\n" + errorStack);
                // Guarded so that a failure in the monitor report is only logged and the SDK's own
                // crash handling still runs through the super call.
                try {
                    GUMonitorReporter.reportCrash(crashType, errorType, errorMessage, errorStack);
                } catch (Exception e) {
                    GULog.e(TAG, e.getMessage(), e);
                }
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        });
        // Called before initCrashReport so that the SDK is set to this endpoint when it
        // initializes.
        CrashReport.setServerUrl("https://android.crashsight.qq.com/rqd/pb/async");
        // 初始化SDK
        CrashReport.initCrashReport(context, appId, isBeta, strategy);
        setUserId(account);
    }

    /**
     * Same flow as the first overload, except the upload-process flag comes straight from
     * sCrashMutiProcess and isDebug, not isBeta, is the third argument passed to initCrashReport.
     */
    public static void init(Context context, String appId, boolean isDebug, boolean isBeta, String channel, String account,
                            boolean sCrashMutiProcess) {
        GULog.w(TAG, "init crash report"
                + " enableDebug: " + isDebug
                + ", isDebug: " + isBeta
                + ", isUpload: " + sCrashMutiProcess
                + ", userId: " + account);
        // 测试版本不上报
        if (!isDebug && isBeta) {
            return;
        }
        // 设置SDK的一些配置信息
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channel);  //设置渠道
        strategy.setAppVersion(SystemUtil.getFullVersion(context));
        strategy.setUploadProcess(sCrashMutiProcess);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                GULog.e("crash", errorType + ":" + errorMessage + "\n" + errorStack);
                try {
                    GUMonitorReporter.reportCrash(crashType, errorType, errorMessage, errorStack);
                } catch (Exception e) {
                    GULog.e(TAG, e.getMessage(), e);
                }
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        });
        CrashReport.setServerUrl("https://android.crashsight.qq.com/rqd/pb/async");
        // 初始化SDK
        CrashReport.initCrashReport(context, appId, isDebug, strategy);
        setUserId(account);
    }

    /**
     * Logs the id and passes it to the SDK; both init overloads call this after initCrashReport.
     */
    public static void setUserId(String userId) {
        GULog.w(TAG, "set crash report account: " + userId);
        CrashReport.setUserId(userId);
    }

    public static void setUserData(Context context, String key, String value) {
        GULog.w(TAG, "setUserData: " + key + ", value: " + value);
        CrashReport.putUserData(context, key, value);
    }

    public static void setDeviceModel(Context context, String deviceID) {
        GULog.w(TAG, "SetDeviceModel: " + deviceID);
        CrashReport.setDeviceModel(context, deviceID);
    }

    public static void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public static void testNativeCrash() {
        CrashReport.testNativeCrash();
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. That file has no newline, so the whole
     * NUL-separated content comes back, and trim() strips trailing NULs because they are below
     * space; "com.x\0" becomes "com.x". An empty file gives null from readLine and null is
     * returned. Any throwable also yields null, and the reader is closed in finally.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}

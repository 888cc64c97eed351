/*
 * Application class that sets up each process differently depending on its name. In the process
 * whose name ends with ":plugin", it restores the Shadow dynamic runtime, starts crash reporting
 * tagged with the plugin version, and registers the plugin activity holder for lifecycle
 * callbacks. In other processes, it sets up logging, the app environment and the plugin helper.
 * Download, crash and beacon setup wait in initAfterUserPrivacy until a stored protocol-agreement
 * flag is true. The static sApp set in onCreate is read by the static helpers, so those helpers
 * assume onCreate has already run.
 */
package com.tencent.gamematrix.mc.host;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;

import com.tencent.gamematrix.gubase.bugly.GUCrashReporter;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.api.GULogConfig;
import com.tencent.gamematrix.gubase.log.api.GULogTask;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.host.download.McHostDownloadManager;
import com.tencent.gamematrix.mc.host.manager.Shadow;
import com.tencent.gamematrix.mc.host.monitor.McHostMonitorReport;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostCommunication;
import com.tencent.shadow.core.common.LoggerFactory;
import com.tencent.shadow.dynamic.host.DynamicRuntime;
import com.tencent.shadow.dynamic.host.PluginManager;
import com.tencent.shadow.dynamic.host.PluginProcessService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Observer;

public class GmMcHostApplication extends Application {
    private static final String TAG = GmMcHostApplication.class.getSimpleName();
    /**
     * Assigned at the start of onCreate; getApp and initAfterUserPrivacy read it, so before
     * onCreate they see null.
     */
    private  static GmMcHostApplication sApp;

    /**
     * Loaded once, by whichever of loadPluginManager or getPluginManager runs first, then reused.
     */
    private PluginManager mPluginManager;
    private long mAppStart;
    public static final int MC_BIS_NUMBER = 3;


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        sApp = this;
        LoggerFactory.setILoggerFactory(new AndroidLoggerFactory());

        // Android requires the WebView data directory suffix to be set before any WebView is
        // created in the process, so this runs before the other setup calls.
        setWebViewDataDirectorySuffix();
        McHostIOApi.init(GmMcHostApplication.this);
        HttpManager.init(GmMcHostApplication.this);


        // True only in the process whose name ends with ":plugin"; that process gets a lighter
        // setup without logging config or privacy-gated work.
        boolean jpg = isProcess(this,":plugin");
        if(jpg){
            DynamicRuntime.recoveryRuntime(this);
            // The crash user id is built as "uid(pluginCode)-channel"; with no stored uid, plugin
            // 1.2.3 and channel c, it reads "plugin-uid(1.2.3)-c".
            GUCrashReporter.init(sApp, "YOUR_BUGLY_APP_ID", false, false, McHostHelper.getChannelId(), String.format("%s(%s)-%s", McHostIOApi.getKVasString(".gmmc.key.user.id", "plugin-uid"), getPluginCode(), McHostHelper.getChannelId()),true);
            GUCrashReporter.setUserData(sApp, "K#mc_plugin_version", getPluginCode());
            registerActivityLifecycleCallbacks(PluginProcessService.getActivityHolder());
        } else  {
            intGULog();
            LibraryHelper.init(this);
            McHostHelper.initAppEnv(this);
            PluginHelper.getInstance().init(this);
            // Without the stored agreement, nothing from initAfterUserPrivacy runs here, so
            // another caller has to invoke it once the user agrees.
            boolean agree = McHostIOApi.getKVasBoolean("gmmc.key.greed.user.protocol", false);
            if (agree) {
                initAfterUserPrivacy();
            }
        }
        GULog.i(TAG, "onCreate appName: " + BuildConfig.APP_NAME + ", configBuild AppName: " + ConfigBuild.APP_NAME);
    }

    public static void startCommunication(Context context, Observer callback){
        GULog.i(TAG, "startCommunication");
        // Outside the ":plugin" process the callback is dropped, and McHostCommunication keeps
        // whatever it held before.
        boolean isPlugin = isProcess(context,":plugin");
        if(isPlugin){
            Log.i(TAG, "real startCommunication");
            McHostCommunication.mCallBack = callback;
        }
    }


    /**
     * get current version
     * 优先取持久化的插件版本号，没有则返回默认版本号
     */
    private static String getPluginCode() {
        // A persisted non-empty version wins; when nothing is stored, the empty default makes this
        // fall back to PLUGIN_VERSION, giving "1.2.3".
        String persistPluginCode = McHostIOApi.getKVasString(".gmmc.key.current.plugin.version", "");
        GULog.i(TAG,"getPluginCode persistPluginCode: "+persistPluginCode);
        if (StringUtil.notEmpty(persistPluginCode)) {
            return persistPluginCode;
        }
        return BuildConfig.PLUGIN_VERSION;
    }


    private  static void initBeacon(Context context,String channelCode){
        McHostMonitorReport.INSTANCE.initBeacon(context, channelCode);
    }


    private void intGULog() {
        String channelName = ConfigBuild.FLAVOR_channel;
        // Logs from this process carry the fixed uid "host" instead of a user id.
        String sessionToken = "host";
        GULogConfig config = new GULogConfig.Builder(this)
                .setAppChannel(channelName)
                .setAppVersion(ConfigBuild.VERSION_NAME)
                .setUid(sessionToken)
                .setIsDebug(ConfigBuild.DEBUG)
                .setPackageName(BuildConfig.APPLICATION_ID)
                .build();
        GULogTask.getInstance().initConfig(config);
    }

    private static void setWebViewDataDirectorySuffix() {
        // Both Application.getProcessName and WebView.setDataDirectorySuffix exist only from API
        // 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        WebView.setDataDirectorySuffix(processName);
    }

    private static void detectNonSdkApiUsageOnAndroidP(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        // Turns on StrictMode detection of non-SDK API use for the whole VM on API 28 and above.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        builder.detectNonSdkApiUsage();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Static so it can be called after the user agrees; it uses sApp, so it needs onCreate to have
     * run. Unlike the plugin process, the crash user id here is "uid(channel)", and the plugin
     * version goes only into user data.
     */
    public static void initAfterUserPrivacy(){
        McHostDownloadManager.getInstance().init(sApp,"mcHost");
        GUCrashReporter.setDeviceModel(sApp, McHostHelper.getDeviceModel());
        String uid = McHostIOApi.getKVasString(".gmmc.key.user.id", "mc_host");
        GUCrashReporter.init(sApp, "YOUR_BUGLY_APP_ID", false, false, McHostHelper.getChannelId(), String.format("%s(%s)", uid, McHostHelper.getChannelId()),true);
        GUCrashReporter.setUserData(sApp, "K#mc_plugin_version", getPluginCode());
        initBeacon(sApp,McHostHelper.getChannelId());
    }

    public static GmMcHostApplication getApp() {
        return sApp;
    }

    /**
     * 尚未加载时，从指定文件加载插件管理器
     */
    public void loadPluginManager(File pluginManagerFile) {
        Log.i("shadow_cjc", "loadPluginManager name: " + pluginManagerFile.getName() + ", path: " + pluginManagerFile.getAbsolutePath());
        // Only the first file takes effect; later calls with a different file just log and keep
        // the existing manager.
        if (mPluginManager == null) {
            mPluginManager = Shadow.getPluginManager(pluginManagerFile);
        }
    }

    /**
     * 第一次使用才会加载插件管理器
     */
    public PluginManager getPluginManager() {
        // When loadPluginManager was never called, this falls back to the file that PluginHelper
        // recorded.
        if (mPluginManager == null) {
            mPluginManager = Shadow.getPluginManager(PluginHelper.getInstance().pluginManagerFile);
        }
        return mPluginManager;
    }


    private static boolean isProcess(Context context ,String process) {
        String currentProcName = getCurrentProcessName();
        GULog.i(TAG, "currentProcName: " + currentProcName);
        Log.i(TAG, "currentProcName: " + currentProcName);
        // Matches by suffix, so "pkg:plugin" matches ":plugin", while the main process "pkg" does
        // not.
        return currentProcName.endsWith(process);
    }

    /**
     * Reads the process name from /proc/self/cmdline, where the name ends at a zero byte. It
     * returns null on an error or when no bytes were read.
     */
    private static String getCurrentProcessName() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            int len;
            byte[] buffer = new byte[256];
            int i = 0;
            // read() returns 0 at the terminating zero byte and -1 at end of file, and both end
            // the loop. The i bound keeps the name within the 256-byte buffer.
            while ((len = in.read()) > 0 && i < 256) {
                buffer[i++] = (byte) len;
            }
            if (i > 0) {
                return new String(buffer, 0, i, "UTF-8");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }


    /**
     * 当模拟环境时程序终止运行调用
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        GULog.i(TAG,"onTerminate");
    }

    /**
     * 程序在内存清理的时候执行
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GULog.i(TAG,"onTerminate");
    }

    /**
     * 程序在内存清理的时候执行
     */
    @Override
    public void onTrimMemory(int level) {
        // The level is passed on to the superclass but not logged or otherwise used.
        super.onTrimMemory(level);
        GULog.i(TAG,"onTerminate");
    }
}

/*
 * Plugin application that sets up storage, logging, monitoring, login and the cloud game SDKs.
 * attachBaseContext keeps the host base context in a static field. When the host has installed a
 * callback, it also hands that callback the QQ communication class. onCreate stores itself as the
 * plugin context and initialises storage, logging, LibraryHelper and the foreground tracker. It
 * then runs initAfterUserPrivacy, which does the remaining SDK setup once and relies on the
 * statics set by the two earlier steps. onTerminate reports how long the process ran.
 */
package com.tencent.gamematrix.mc.app;

import android.content.Context;
import android.util.Log;

import com.tencent.shadow.core.runtime.ShadowApplication;

import com.tencent.gamematrix.gmcg.sdk.GmCgSdk;
import com.tencent.gamematrix.gubase.api.GUBaseApi;
import com.tencent.gamematrix.gubase.cloudgame.GmCgBizSdk;
import com.tencent.gamematrix.gubase.dist.controller.AppDistManager;
import com.tencent.gamematrix.gubase.firebase.GUFirebase;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.api.GULogConfig;
import com.tencent.gamematrix.gubase.log.api.GULogTask;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.auth.platform.GmMcAuthPlatform;
import com.tencent.gamematrix.mc.app.floatball.FloatBallManager;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgLogger;
import com.tencent.gamematrix.mc.app.monitor.GmMcMonitorDataReport;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.web.GmMcX5TbsWrapper;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostCommunication;

import java.util.HashMap;
import java.util.Map;

public class GmMcApplication extends ShadowApplication {

    /**
     * Host base context from attachBaseContext; static so the static initAfterUserPrivacy can use
     * it.
     */
    private static Context mContext;
    private static Context mPluginContext;

    public static final int MC_BIS_NUMBER = 3;
    private static final String TAG = GmMcApplication.class.getSimpleName();

    /**
     * Guards initAfterUserPrivacy and is set only after its last step, so a throw part way through
     * leaves it false and the next call starts over.
     */
    private static boolean hasInitSdk = false;

    /**
     * Wall-clock start in ms, read by onTerminate to compute staytime.
     */
    private long mAppStart;

    @Override
    protected void attachBaseContext(Context base) {
        GULog.i(TAG, "attachBaseContext");
        super.attachBaseContext(base);
        mContext = base;
        createCommunicationToolsClass();

    }

    @Override
    public void onCreate() {
        mPluginContext = this;
        Log.i(TAG, "onCreate!");
        // Launch timing starts only when onCreate runs on the main thread.
        if (SystemUtil.inMainThread()) {
            TimeUtil.beginTimeCalculate("perf.launch.time");
        }
        super.onCreate();

        // Storage comes first because initAfterUserPrivacy below reads stored keys through
        // GmMcIOApi.
        GmMcIOApi.init(mPluginContext);

        intGULog();

        LibraryHelper.init(mPluginContext);
        // LibraryHelper receives both contexts; later steps take their context from
        // LibraryHelper.getAppContext().
        LibraryHelper.setHostApplication(mContext);
        mAppStart = System.currentTimeMillis();
        // Registering here means activities created afterwards are tracked for foreground state.
        AppFrontBackHelper.getInstance().init(this);
        // 初始化全局变量
        GmMcHelper.initAppEnv(LibraryHelper.getAppContext());

        // Reset so that every onCreate runs the full setup, even if the static flag was left true.
        hasInitSdk = false;
        initAfterUserPrivacy();
        GULog.i(TAG, "onCreate packageName: " + LibraryHelper.getAppContext().getPackageName() + ", appName: " + ConfigBuild.APP_NAME);
    }

    /**
     * Acts only when McHostCommunication.mCallBack is set: it marks the QQ virtual environment and
     * passes the loaded Class to the callback, with null as the first argument. A missing class is
     * printed and otherwise ignored, so startup continues.
     */
    private void createCommunicationToolsClass() {

        try {
            if (McHostCommunication.mCallBack != null) {
                Class<?> clz = Class.forName("com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools");
                QqVirtualCommunicationTools.INSTANCE.setQqVirEnv(true);
                McHostCommunication.mCallBack.update(null, clz);

                Log.i(TAG, "clz: " + clz.getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * The log config uses the host base context and tags the package name with a ":plugin" suffix.
     */
    private void intGULog() {
        GULogConfig builder = new GULogConfig.Builder(mContext)
                .setAppChannel(ConfigBuild.FLAVOR_channel)
                .setAppVersion(ConfigBuild.VERSION_NAME)
                .setPackageName(ConfigBuild.APPLICATION_ID + ":plugin")
                .setUid(GmMcHelper.getUserId())
                .setIsDebug(ConfigBuild.DEBUG)
                .build();
        GULogTask.getInstance().initConfig(builder);
    }


    /**
     * Public and runs once: after a complete run, later calls only log and return. It needs
     * mContext and mPluginContext already set, since both are dereferenced below.
     */
    public static void initAfterUserPrivacy() {
        GULog.i(TAG, "initAfterUserPrivacy" + hasInitSdk);
        if (hasInitSdk) {
            return;
        }

        GUBaseApi.setAppPluginContext(mPluginContext);

        // Firebase receives MC_BIS_NUMBER as the string "3", plus "prod" when
        // GmMcHelper.getServerType() is 0 and "test" otherwise.
        GmMcMonitorDataReport.getInstance().GUFirebaseInit(
                LibraryHelper.getAppContext(),
                MC_BIS_NUMBER + "",
                GmMcHelper.getChannelId(),
                GmMcHelper.getServerType() == 0 ? "prod" : "test",
                !ConfigBuild.FOR_TEST_USE);

        GULog.i(TAG, "initAfterUserPrivacy, mContext name: " + mContext.getClass().getName()
                +", library Context: " + LibraryHelper.getAppContext().getClass().getName()
                + ", getContext: " + LibraryHelper.getAppContext().getApplicationContext().getClass().getName()
                + ", fireBase context: " + GUBaseApi.getAppContext().getClass().getName()
                + ", fire getContext: " + GUBaseApi.getAppContext().getApplicationContext().getClass().getName()
                + ", mPluginContext: " + mPluginContext.getClass().getName()
        );

        LibraryHelper.initUUId();

        // 初始化Tbs
        GmMcX5TbsWrapper.init(LibraryHelper.getAppContext(), true);

        // 初始化QQ/WX登录
        GmMcAuthPlatform.init(ConfigBuild.QQ_APPID, ConfigBuild.WX_APPID, ConfigBuild.WX_APPKEY);

        GULog.i(TAG, "ConfigBuild.QQ_APPID: " + ConfigBuild.QQ_APPID + ", ConfigBuild.WX_APPID: " + ConfigBuild.WX_APPID);

        GmCgBizSdk.init(ConfigBuild.QQ_APPID, ConfigBuild.WX_APPID);

        GmMcAccountProvider.get().init();

        NotifyHelper.init();
        FloatBallManager.getInstance().init(LibraryHelper.getAppContext());

        GmCgSdk.init(LibraryHelper.getAppContext(), true, GmMcCgLogger.DEFAULT_GMCG_LOGGER, 3, GmMcHelper.getChannelName());


        GmCgSdk.enableTdmReport(true, true);

        // Read from storage with a default of 0; it later selects the monitor env, e.g. a stored 1
        // gives "test".
        int serverType = GmMcIOApi.getKVasInt(".gmmc.key.env.server.type", 0);


        // uid may be null; only setUid below substitutes the literal "uid", while the other calls
        // receive it as is.
        String uid = GmMcAccountProvider.get().getAccountInfo().pUserId;
        AppDistManager.get(LibraryHelper.getAppContext()).init(uid, true);


        MonitorProvider.getInstance()
                .initBeacon(mContext, !ConfigBuild.FOR_TEST_USE, GmMcHelper.getAppId(),
                        GmMcHelper.getChannelId());

        GmMcMonitorDataReport.getInstance().GUMonitorSetUid(uid);



        MonitorProvider.getInstance().setUid(uid == null ? "uid" : uid);
        MonitorProvider.getInstance().setGameId(GmMcIOApi.getKVasString(".gmmc.key.gameid", ""));
        MonitorProvider.getInstance().setCloudGameInfo(GmMcIOApi.getKVasString(".gmmc.key.gameTag", "-1"));
        MonitorProvider.getInstance().setEnv(serverType == 0 ? "pro" : "test");
        MonitorProvider.getInstance().traceBeaconEvent("openapp", null);


        // Permission is always reported as granted, together with the device build model.
        AuthInitializer.setQQIsPermissionGranted(true,GUFirebase.getUnifyDeviceInfo().getBuildModel());
        AuthInitializer.setQQAppAuthorities(LibraryHelper.getAppContext().getPackageName() + ".fileprovider");

        hasInitSdk = true;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        GULog.i(TAG, "onTerminate");

        Map<String,String> params = new HashMap<>();
        // Seconds as a decimal: 90500 ms elapsed gives 90500 / 1000.0F = 90.5, sent as "90.5".
        params.put("staytime", String.valueOf((double) ((System.currentTimeMillis() - mAppStart) / 1000.0F)));
        MonitorProvider.getInstance().traceBeaconEvent("suclogout",params);
    }

    /**
     * Both memory callbacks call super and then only log.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GULog.w(TAG, "GmMcApplication onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GULog.w(TAG, "GmMcApplication onTrimMemory: " + level);
    }

}

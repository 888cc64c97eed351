/*
 * Implements the Shadow runtime's plugin manifest interface by hard-coding the plugin's component
 * declarations and application settings as static constants. Each getter returns its matching
 * constant directly, so nothing is parsed or computed at run time. Theme values come from the app
 * module's R class.
 */
package com.tencent.shadow.core.manifest_parser;

import com.tencent.gamematrix.mc.app.R;

public class PluginManifest implements com.tencent.shadow.core.runtime.PluginManifest {


    /**
     * Fifteen activity entries. The second argument is an R.style theme, or 0 for the last six
     * entries. The numeric third and fourth arguments are passed on as they stand.
     */
    private static final ActivityInfo[] activities = {
            new ActivityInfo("com.tencent.gamematrix.mc.app.GmMcSplashActivity", R.style.GmMcUiTheme_Transparent,
                    0, 0),
            new ActivityInfo("com.tencent.gamematrix.mc.app.configuration.GmMcConfigActivity", R.style.GmMcUiTheme_NoActionBar,
                    1712, 0),
            new ActivityInfo("com.tencent.gamematrix.mc.app.home.GmMcHomeActivity", R.style.GmMcUiTheme_NoActionBar,
                    1073754111, 0),
            new ActivityInfo("com.tencent.gamematrix.mc.app.login.GmMcLoginActivity", R.style.GmMcUiTheme_NoActionBar,
                    1712, 0),
            new ActivityInfo("com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity", R.style.GmMcUiTheme_NoActionBar,
                    1073754111, 0),
            new ActivityInfo("com.tencent.gamematrix.mc.app.web.GmMcNativeWebPageActivity", R.style.GmMcUiTheme_NoActionBar,
                    1073754111, 0),
            new ActivityInfo("com.tencent.gamematrix.mc.app.debug.NetDemoActivity", R.style.GmMcUiTheme_NoActionBar,
                    0, 0),
            new ActivityInfo("com.tencent.gamematrix.mc.app.GmMcInstallActivity", R.style.GmMcUiTheme_NoActionBar,
                    1712, 0),
            new ActivityInfo("com.tencent.gamematrix.mc.app.GmMcProxyActivity", R.style.GmMcUiTheme_NoActionBar,
                    1712, 0),
            new ActivityInfo("com.qq.e.tg.ADActivity", 0, 1200 ,0),
            new ActivityInfo("com.qq.e.tg.PortraitADActivity", 0, 1200 ,0),
            new ActivityInfo("com.qq.e.tg.LandscapeADActivity", 0, 1200 ,0),
            new ActivityInfo("com.qq.e.tg.RewardvideoPortraitADActivity", 0, 1200 ,0),
            new ActivityInfo("com.qq.e.tg.RewardvideoLandscapeADActivity", 0, 1200 ,0),
            new ActivityInfo("com.tencent.gamematrix.gubase.login.GUBizAuthProxyActivity", 0, 0 ,0),
    };


    /**
     * Four services, each given by its class name only.
     */
    private static final ServiceInfo[] services = {
            new ServiceInfo("com.tencent.gamematrix.gubase.dist.DownLoadService"),
            new ServiceInfo("com.tencent.gamematrix.mc.app.services.CGWaitQueueService"),
            new ServiceInfo("com.qq.e.comm.DownloadService"),
            new ServiceInfo("androidx.room.MultiInstanceInvalidationService")
    };


    /**
     * Holds null rather than an empty array, so getReceivers returns null and callers must check
     * for it before iterating.
     */
    private static final ReceiverInfo[] receivers = null;


    /**
     * The single provider's second argument begins with the same text as applicationPackageName.
     */
    private static final ProviderInfo[] providers = {
            new ProviderInfo("androidx.core.content.FileProvider","com.tencent.gamematrix.tmgp.sgame.fileprovider",true)
    };

    /**
     * Returns the shared static array itself, not a copy, so an element replaced by one caller is
     * seen by every later caller. The same holds for the other array getters.
     */
    public final ActivityInfo[] getActivities() {
        return activities;
    }

    public final ServiceInfo[] getServices() {
        return services;
    }

    public final ReceiverInfo[] getReceivers() {
        return receivers;
    }

    public final ProviderInfo[] getProviders() {
        return providers;
    }

    private static final String appComponentFactory = "androidx.core.app.CoreComponentFactory";

    public final String getAppComponentFactory() {
        return appComponentFactory;
    }

    private static final String applicationClassName = "com.tencent.gamematrix.mc.app.GmMcApplication";

    public final String getApplicationClassName() {
        return applicationClassName;
    }

    private static final String applicationPackageName = "com.tencent.gamematrix.tmgp.sgame";

    public final String getApplicationPackageName() {
        return applicationPackageName;
    }

    /**
     * Like the activity themes, this is an int resource id from R rather than a style name.
     */
    private static final int applicationTheme = R.style.AppTheme;

    public final int getApplicationTheme() {
        return applicationTheme;
    }


}

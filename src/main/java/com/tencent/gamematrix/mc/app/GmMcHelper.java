/*
 * Static entry point that wires the plugin environment and forwards account and app-state calls.
 * initAppEnv resolves the channel, applies any test channel name, selects the server type in
 * GmMcHttpServerProvider, and only then hands appId and channel to GmMcConfig, because getAppId
 * looks the appId up by the current server type. sChannelId is shared process-wide and rewritten
 * by initAppEnv, setChannelId and the test-channel path, while test-only switches store their
 * choices through McHostIOHelper keys.
 */
package com.tencent.gamematrix.mc.app;

import android.content.Context;
import android.content.Intent;

import com.meituan.android.walle.WalleChannelReader;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.config.GmMcAppConfig;
import com.tencent.gamematrix.mc.app.login.GmMcLoginActivity;
import com.tencent.gamematrix.mc.app.network.service.GmMcHttpServerProvider;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.utls.GmMcConfig;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostConfig;
import com.tencent.gamematrix.mc.host.whitelist.McHostIOHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 插件工具类：环境（服务器、渠道）、账号与应用状态的统一入口。环境部分与宿主的 McHostHelper
 * 一致，状态交给 GmMcStateManager，账号交给 GmMcAccountProvider。
 */
public class GmMcHelper {
    private static final String TAG = GmMcHelper.class.getSimpleName();
    /**
     * Null until initAppEnv runs and held only in memory, so each initAppEnv recomputes it.
     */
    private static String sChannelId;
    /**
     * Maps a channel name to a channel number; its keys are the choices getChannelNameList offers.
     */
    private static final Map<String, String> sChannelTypes = ConfigBuild.CHANNEL_TYPES_FOR_TEST;

    // 初始化插件环境：每个请求都需要的服务器地址、appId 与渠道
    public static void initAppEnv(Context context) {
        sChannelId = getChannelId(context);
        GULog.i(TAG, "initAppEnv sChannelId: " + sChannelId);
        // An empty name re-applies the stored or default test channel name; outside test builds
        // this does nothing.
        setChannelType("");
        // Must precede initChannelType, which reads the appId for the selected server type.
        initServerType();
        initChannelType();
    }

    /** The configured test channel (other than "1") in test builds, else the APK's Walle channel. */
    public static String getChannelId(Context context) {
        if (ConfigBuild.FOR_TEST_USE && !"1".equals(McHostConfig.getChannelId())) {
            return McHostConfig.getChannelId();
        }
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        GULog.i(TAG, "getChannel: " + channel);
        // Leading zeros are stripped, so "00123" gives "123"; a null or empty channel gives
        // ConfigBuild.CHANNEL_NO.
        return StringUtil.notEmpty(channel) ? channel.replaceAll("^(0+)", "") : ConfigBuild.CHANNEL_NO;
    }

    public static String getChannelId() {
        return sChannelId;
    }

    private static void initServerType() {
        int serverType = ConfigBuild.SERVER_TYPE;
        if (ConfigBuild.FOR_TEST_USE) {
            serverType = getServerTypeForTestUsage();
        }
        GmMcHttpServerProvider.init(serverType, true);
    }

    private static void initChannelType() {
        GULog.i(TAG, "initChannelType appId: " + getAppId() + ", channelId: " + sChannelId);
        GmMcConfig.init(getAppId(), sChannelId);
    }

    public static void setServerType(int serverType) {
        if (ConfigBuild.FOR_TEST_USE) {
            setOnlyServerType(serverType);
            // Reads the stored value back, so the clamped type is the one used, then re-inits
            // GmMcConfig because the appId depends on the server type.
            GmMcHttpServerProvider.init(getServerTypeForTestUsage(), true);
            initChannelType();
        }
    }

    /** Keeps the server type for the next start, without switching the running one. */
    public static void setOnlyServerType(int serverType) {
        // Only 0 and 1 are stored as given; anything else, such as 2 or -1, is stored as 0.
        McHostIOHelper.putKVasInt(".gmmc.key.env.server.type", serverType > 1 || serverType < 0 ? 0 : serverType);
    }

    /** Marks the dev environment, sent with each request (GmMcAccountProvider's mcenv cookie). */
    public static void setDevType() {
        McHostIOHelper.putKVasString(".gmmc.key.native.test.env", "dev");
    }

    public static int getServerType() {
        return GmMcHttpServerProvider.getServerType();
    }

    public static void setChannelType(String channelName) {
        // Skipped when the native-channel switch is on, so the APK's own channel stays in effect.
        if (ConfigBuild.FOR_TEST_USE && !McHostIOHelper.getKVasBoolean(".gmmc.key.enable.use.native.channel", false)) {
            setChannelNameForTestUsage(StringUtil.isEmpty(channelName) ? getChannelName() : channelName);
        }
    }

    public static String getChannelName() {
        // String.valueOf never returns null: before initAppEnv this gives the text "null".
        String channelName = String.valueOf(sChannelId);
        if (ConfigBuild.FOR_TEST_USE && !McHostIOHelper.getKVasBoolean(".gmmc.key.enable.use.native.channel", false)) {
            // Test builds without the native-channel switch report the stored test name,
            // defaulting to ConfigBuild.CHANNEL_NAME.
            channelName = McHostIOHelper.getKVasString(".gmmc.key.env.channel.name", ConfigBuild.CHANNEL_NAME);
        }
        return channelName;
    }

    public static List<String> getChannelNameList() {
        // A fresh list on each call, so callers may change it; its order follows the map's key
        // order.
        return sChannelTypes == null ? Collections.emptyList() : new ArrayList<>(sChannelTypes.keySet());
    }

    public static void setChannelId(int channelId) {
        GULog.i(TAG, "setChannelId: " + channelId);
        // In memory only: the next initAppEnv replaces it with the APK or test channel.
        sChannelId = String.valueOf(channelId);
        GmMcConfig.init(getAppId(), sChannelId);
    }

    public static String getAppId() {
        // Looked up on each call, so it follows any server switch made by setServerType.
        return GmMcAppConfig.sServerAppIdMap.get(GmMcHttpServerProvider.getServerType());
    }

    public static boolean isPortraitGame() {
        return ConfigBuild.GAME_SCREEN_ORIENTATION.equalsIgnoreCase("portrait");
    }

    private static int getServerTypeForTestUsage() {
        int serverType = McHostIOHelper.getKVasInt(".gmmc.key.env.server.type", 0);
        // Same clamp as setOnlyServerType, so a stored value outside 0..1, or none at all, reads
        // as 0.
        return serverType > 1 || serverType < 0 ? 0 : serverType;
    }

    /**
     * The assignment inside the condition always resets sChannelId to the configured channel
     * first: configured "5" leaves "5", while configured "1" with a name mapped to "1002" gives
     * "1002" and stores the name.
     */
    private static void setChannelNameForTestUsage(String channelName) {
        // a name switch applies only while the configured channel is "1" and the name is known
        if ("1".equals(sChannelId = McHostConfig.getChannelId()) && StringUtil.notEmpty(channelName)
                && sChannelTypes != null && sChannelTypes.containsKey(channelName)) {
            McHostIOHelper.putKVasString(".gmmc.key.env.channel.name", channelName);
            String channelNo = sChannelTypes.get(channelName);
            sChannelId = StringUtil.notEmpty(channelNo) ? channelNo : ConfigBuild.CHANNEL_NO;
        }
        // GmMcConfig is re-initialized whether or not the name switched.
        GmMcConfig.init(getAppId(), sChannelId);
    }

    // ==================== 资源 ====================

    /** The resource of this name and type (a skin's override), or fallback when there is none. */
    public static int getDynamicResId(String name, String type, int fallback) {
        Context context = LibraryHelper.getAppContext();
        // getIdentifier returns 0 when nothing matches, and a missing context is treated the same
        // way, so both give fallback.
        int id = context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
        return id != 0 ? id : fallback;
    }

    /** A new file path under the app's picture folder, named after prefix. */
    public static String generatePicFileName(String prefix) {
        File dir = new File(LibraryHelper.getAppContext().getFilesDir(), "pic");
        dir.mkdirs();
        // Names look like prefix_<millis>.png; two calls with the same prefix in one millisecond
        // return the same path.
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }

    // ==================== 状态 ====================

    public static void updateAppState(GmMcAppState appState) {
        GmMcStateManager.get().updateAppState(appState, null);
    }

    public static void updateAppStateWithData(GmMcAppState appState, Object data) {
        GmMcStateManager.get().updateAppState(appState, data);
    }

    // ==================== 账号 ====================

    public static boolean isDeviceLogin() {
        return GmMcAccountProvider.get().isDeviceLogin();
    }

    public static String getUserId() {
        return GmMcAccountProvider.get().getAccountInfo().pUserId;
    }

    /** The AccountPlatform ordinal of the signed-in account. */
    public static int getLoginType() {
        return GmMcAccountProvider.get().getAccountInfo().pUserLoginType;
    }

    public static String getDeviceId() {
        return LibraryHelper.getDeviceUUID();
    }

    /** Forgets the signed-in account. */
    public static void clearLoginState() {
        // The account is cleared before the logout state is published.
        GmMcAccountProvider.get().clear();
        updateAppState(GmMcAppState.GmMcAppStateAuthLogout);
    }

    /**
     * Signs out and opens the sign-in screen; clearTask closes the screens behind it, for callers
     * that stay open themselves.
     */
    public static void logout(Context context, boolean clearTask) {
        GULog.i(TAG, "logout clearTask: " + clearTask);
        clearLoginState();
        // NEW_TASK is always set so any context can start the screen; clearTask adds CLEAR_TASK,
        // which takes effect only alongside NEW_TASK.
        GmMcLoginActivity.start(context, Intent.FLAG_ACTIVITY_NEW_TASK | (clearTask ? Intent.FLAG_ACTIVITY_CLEAR_TASK : 0));
    }
}

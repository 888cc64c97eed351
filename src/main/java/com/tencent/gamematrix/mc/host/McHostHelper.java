/*
 * Works out the host's channel id, server type and app id, and feeds them into the shared host
 * config. initAppEnv first reads the channel id. In test builds it may then replace that id
 * through setChannelType. Next it picks the server type and finally calls McHostConfig.init. That
 * last step has to come after the server type is set, because getAppId looks the app id up by the
 * server type now held by the HTTP server provider. When ConfigBuild.FOR_TEST_USE is set,
 * overrides for server type and channel name are read from and written to the key-value store
 * through McHostIOApi.
 */
package com.tencent.gamematrix.mc.host;

import android.content.Context;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.host.config.McHostAppConfig;
import com.tencent.gamematrix.mc.host.data.net.services.GmHostMcHttpServerProvider;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏工具类
 */
public class McHostHelper {
    private static final String TAG = McHostHelper.class.getSimpleName();
    private static String sChannelId;
    /**
     * Maps channel names to channel numbers. The cast requires the ConfigBuild value to be a
     * HashMap when the class loads.
     */
    private static HashMap<String, String> sChannelTypes = (HashMap<String, String>) ConfigBuild.CHANNEL_TYPES_FOR_TEST;
    /**
     * Fallback returned by getDeviceModel when the key-value store holds no model.
     */
    private static String sDeviceModel = "host";

    // 初始化Host module
    public static void initAppEnv(Context context) {
        // Must come first, because setChannelType and initChannelType both read sChannelId.
        sChannelId = getChannelId(context);
        GULog.i(TAG, "initAppEnv sChannelId: " + sChannelId);
        // An empty name makes setChannelType fall back to getChannelName(), which in test builds
        // returns the channel name stored earlier.
        setChannelType("");
        initServerType();
        initChannelType();
    }

    public static String getChannelId(Context context) {
        if (ConfigBuild.FOR_TEST_USE) {
            // 配置的渠道号不是"1"时直接使用配置值，否则读取walle渠道
            if (!"1".equals(McHostConfig.getChannelId())) {
                return McHostConfig.getChannelId();
            }
        }

        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        GULog.i(TAG, "getChannel: " + channel);
        Log.i(TAG, "getChannel: " + channel);
        if(StringUtil.notEmpty(channel)){
            // Strips leading zeros, so "000123" becomes "123". A channel made only of zeros, such
            // as "000", becomes an empty string.
            return channel.replaceAll("^(0+)", "");

        }else {
            // A missing or empty channel falls back to the build's default channel number.
            return ConfigBuild.CHANNEL_NO;
        }
    }

    /**
     * Same lookup as getChannelId(Context), but it always reads the APK channel and ignores the
     * test-build override.
     */
    public static String getLocalChannelId(Context context) {
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        GULog.i(TAG, "getChannel: " + channel);
        Log.i(TAG, "getChannel: " + channel);
        if(StringUtil.notEmpty(channel)){
            return channel.replaceAll("^(0+)", "");

        }else {
            return ConfigBuild.CHANNEL_NO;
        }
    }

    private static void initServerType() {
        int serverType = ConfigBuild.SERVER_TYPE;
        if (ConfigBuild.FOR_TEST_USE) {
            // Test builds use the stored server type, clamped to 0 or 1.
            serverType = getServerTypeForTestUsage();
        }
        // Must run before getAppId, which reads the server type back from this provider.
        GmHostMcHttpServerProvider.init(serverType, true);
    }

    private static void initChannelType() {
        String channelName = ConfigBuild.CHANNEL_NAME;
        if (ConfigBuild.FOR_TEST_USE) {
            channelName = getChannelNameForTestUsage();
        }

        GULog.i(TAG, "initChannelType appId: " + getAppId() + ", channelId: " + sChannelId);
        // Re-initializes the shared config with the app id for the current server type and the
        // current sChannelId.
        McHostConfig.init(getAppId(), sChannelId);
    }

    public static void setServerType(int serverType) {
        // Outside test builds this method does nothing.
        if (ConfigBuild.FOR_TEST_USE) {
            setServerTypeForTestUsage(serverType);
        }
    }

    public static void setChannelType(String channelName) {
        GULog.i(TAG, "setChannelType channelName: " + channelName + ", need native: " + McHostIOApi.getKVasBoolean(
                ".gmmc.key.enable.use.native.channel", false));
        Log.i(TAG, "setChannelType channelName: " + channelName + ", need native: " + McHostIOApi.getKVasBoolean(
                ".gmmc.key.enable.use.native.channel", false));

        if (ConfigBuild.FOR_TEST_USE){
            // When the native-channel flag is true, the name override is skipped and sChannelId
            // keeps the value read from the APK.
            if (!McHostIOApi.getKVasBoolean(".gmmc.key.enable.use.native.channel", false))
                setChannelNameForTestUsage(StringUtil.isEmpty(channelName) ? getChannelName() : channelName);
        }
    }

    public static int getServerType() {
        return GmHostMcHttpServerProvider.INSTANCE.getServerType();
    }

    public static String getDeviceModel() {
        return McHostIOApi.getKVasString(".gmmc.key.phone.model", sDeviceModel);
    }

    public static String getChannelName() {
        // String.valueOf gives the text "null" if this runs before initAppEnv has set sChannelId.
        String channelName = String.valueOf(sChannelId);
        if (ConfigBuild.FOR_TEST_USE) {
            if (!McHostIOApi.getKVasBoolean(".gmmc.key.enable.use.native.channel", false)) {
                channelName = getChannelNameForTestUsage();
            }
        }

        GULog.i("gmmc", "GmMcHelper getChannelName: " + channelName);
        return channelName;
    }

    public static String getChannelId() {
        GULog.i(TAG, "getChannelId: " + sChannelId);
        return sChannelId;
    }

    public static List<String> getChannelNameList() {
        // Returns a copy of the names, so callers can't change the map. The order is the HashMap's
        // iteration order.
        return sChannelTypes == null ? Collections.emptyList() : new ArrayList<>(sChannelTypes.keySet());
    }

    public static String getAppId() {
        return McHostAppConfig.sServerAppIdMap.get(GmHostMcHttpServerProvider.INSTANCE.getServerType());
    }

    public static boolean isPortraitGame() {
        // GAME_SCREEN_ORIENTATION must not be null, since equalsIgnoreCase is called on it.
        return ConfigBuild.GAME_SCREEN_ORIENTATION.equalsIgnoreCase("portrait");
    }

    private static int getServerTypeForTestUsage() {
        int serverType = McHostIOApi.getKVasInt(".gmmc.key.env.server.type", 0);
        // Out-of-range stored values fall back to 0. For example, 5 or -1 become 0, while 1 stays
        // 1.
        if (serverType > 1 || serverType < 0) {
            serverType = 0;
        }
        return serverType;
    }

    private static void setServerTypeForTestUsage(int serverType) {
        if (serverType > 1 || serverType < 0) {
            serverType = 0;
        }
        // Stored before re-initializing, so the next getServerTypeForTestUsage returns the same
        // value.
        McHostIOApi.putKVasInt(".gmmc.key.env.server.type", serverType);

        GmHostMcHttpServerProvider.init(serverType, true);
        // The app id depends on the server type, so the channel config is pushed again with the
        // new app id.
        initChannelType();
    }

    private static String getChannelNoByChannelName(String channelName) {
        String channelNo = ConfigBuild.CHANNEL_NO;
        if (StringUtil.notEmpty(channelName)) {
            if (sChannelTypes != null) {
                // A name missing from the map gives null here, which the next check turns into the
                // default channel number.
                channelNo = sChannelTypes.get(channelName);
                if (!StringUtil.notEmpty(channelNo)) {
                    channelNo = ConfigBuild.CHANNEL_NO;
                }
            }
        }
        return channelNo;
    }

    private static String getChannelNameForTestUsage() {
        return McHostIOApi.getKVasString(".gmmc.key.env.channel.name", ConfigBuild.CHANNEL_NAME);
    }

    private static void setChannelNameForTestUsage(String channelName) {

        GULog.i("gmmc", "GmMcHelper setChannelNameForTestUsage: " + channelName);
        if (ConfigBuild.FOR_TEST_USE) {
            // The assignment inside the condition resets sChannelId to the configured id on every
            // call. Only when that id is "1" can a known channel name choose the number.
            if ("1".equals(sChannelId = McHostConfig.getChannelId())) {
                if (StringUtil.notEmpty(channelName)) {
                    // Unknown names are neither stored nor applied, so sChannelId stays "1".
                    if (sChannelTypes != null && sChannelTypes.containsKey(channelName)) {
                        McHostIOApi.putKVasString(".gmmc.key.env.channel.name", channelName);
                        sChannelId = getChannelNoByChannelName(channelName);
                    }
                }
            }
            // Runs whether or not a name was applied, so the config always matches the current
            // sChannelId.
            McHostConfig.init(getAppId(), sChannelId);
        }
    }


    public static void setChannelId(int channelId) {
        GULog.i(TAG, "setChannelId: " + channelId);
        // For example, 42 becomes "42". This bypasses the test overrides and is not written to the
        // key-value store.
        sChannelId = String.valueOf(channelId);
        McHostConfig.init(getAppId(), sChannelId);
    }
}

/*
 * init keeps the app id and channel id in static fields and writes the channel id to key-value
 * storage under a fixed key. getChannelId reads that key back from storage, falling back to "1"
 * when nothing was stored.
 */
package com.tencent.gamematrix.mc.host.whitelist;

import android.util.Log;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.host.McHostIOApi;

public class McHostConfig {

    public static String sChannelId;

    public static String sAppId;

    /**
     * 初始化配置
     */
    public static void init(String appId, String channelId) {
        Log.i("McHostConfig", "init channelId: " + channelId + ", appId: " + appId);
        GULog.i("McHostConfig", "init channelId: " + channelId + ", appId: " + appId);
        sAppId = appId;
        sChannelId = channelId;
        McHostIOApi.putKVasString(".gmmc.key.current.channel.version", channelId);
    }

    /**
     * 获取当前渠道号
     */
    public static String getChannelId() {
        // Reads storage rather than sChannelId, so the result does not depend on init having run
        // in this process.
        String channelId = McHostIOApi.getKVasString(".gmmc.key.current.channel.version", "1");
        GULog.i("McHostConfig", "getChannelId: " + channelId);
        Log.i("McHostConfig", "getChannelId: " + channelId);
        return channelId;
    }
}

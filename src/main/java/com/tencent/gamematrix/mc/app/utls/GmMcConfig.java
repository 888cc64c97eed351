/*
 * Keeps app and channel identifiers in static fields; both stay null until init runs.
 */
package com.tencent.gamematrix.mc.app.utls;

public class GmMcConfig {

    public static String sAppId;
    public static String sChannelId;

    public static void init(String appId, String channelId) {
        sAppId = appId;
        sChannelId = channelId;
    }

    public static String getChannelId() {
        return sChannelId;
    }
}

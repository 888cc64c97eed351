/*
 * Holds one shared, mutable static map from server type to app id, filled once at class load from
 * the production and test build constants.
 */
package com.tencent.gamematrix.mc.app.config;

import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.util.HashMap;
import java.util.Map;

/**
 * 集中式配置
 */
public class GmMcAppConfig {

    /**
     * 服务器类型（0 正式，1 测试）对应的 appId
     */
    public static Map<Integer, String> sServerAppIdMap = new HashMap<Integer, String>() {
        {
            put(0, ConfigBuild.GAME_APPID_SERVERPROD);
            put(1, ConfigBuild.GAME_APPID_SERVERTEST);
        }
    };


}

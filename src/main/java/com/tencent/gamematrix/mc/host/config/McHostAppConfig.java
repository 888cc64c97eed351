/*
 * Maps a server type index to a game app id, with 0 giving the production id and 1 the test id.
 */
package com.tencent.gamematrix.mc.host.config;

import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.util.HashMap;
import java.util.Map;

public class McHostAppConfig {

    public static Map<Integer, String> sServerAppIdMap = new HashMap<Integer, String>() {{
        put(0, ConfigBuild.GAME_APPID_SERVERPROD);
        put(1, ConfigBuild.GAME_APPID_SERVERTEST);
    }};
}

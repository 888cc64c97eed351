package com.tencent.gamematrix.mc.host;

import java.util.HashMap;
import java.util.Map;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.tencent.gamematrix.tmgp.sgame";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "mcYxzjYyb";
    public static final String FLAVOR_channel = "yyb";
    public static final String FLAVOR_gametype = "mcYxzj";
    public static final String PLUGIN_VERSION = "1.2.3";
    public static final int VERSION_CODE = 6000104;
    public static final String VERSION_NAME = "5.2.4.6000104";

    public static final int SERVER_TYPE = 0;

    public static final boolean FOR_TEST_USE = false;
    public static final String SERVER_NAME = "prod";
    public static final String GAMELOGO_CHANNEL = "0";
    public static final String CHANNEL_NO = "1";
    public static final Map<String, String> CHANNEL_TYPES_FOR_TEST = new HashMap<String, String>() {
        {
            put("yyb", "1");
            put("qtv", "2");
            put("qb", "3");
            put("wx", "4");
            put("qq", "5");
            put("ks", "6");
            put("xy", "7");
            put("scb", "8");
            put("dnfgw", "9");
            put("syjs", "30");
            put("sjgj", "31");
            put("xnj", "100");
        }
    };
    public static final int LOG_REPORT = 0;
    public static final int CRASH_REPORT = 1;
    public static final boolean DEBUG = false;

    public static final String MIDAS_PLATFORMID = "couldgame_wzry";
    public static final String MIDAS_OFFERID = "YOUR_MIDAS_OFFER_ID";
    public static final String COOKIE_NAME = "";

    public static final String WX_APPID = "YOUR_WX_APP_ID";
    public static final String WX_APPKEY = "YOUR_WX_APP_KEY";

    public static final String QQ_APPID = "YOUR_QQ_APP_ID";

   public static final String APP_LABEL = "Yxzj";

    public static final boolean ENABLE_INPUT_VOICE = true;

    public static final String GAME_NAME = "王者荣耀";
    public static final String GAME_PACKAGE_NAME = "com.tencent.tmgp.sgame";
    public static final String GAME_SCREEN_ORIENTATION = "sensorLandscape";
    public static final String GAME_APPID_SERVERPROD = "YOUR_GAME_APP_ID_PROD";
    public static final String GAME_APPID_SERVERTEST = "YOUR_GAME_APP_ID_TEST";

    public static final String APP_NAME = "云·王者荣耀";

    public static final boolean ENABLE_GPS = false;

    public static final int LOAD_TIME = 0;

    public static final String GAME_QQ_APPID = "YOUR_GAME_QQ_APP_ID";
    public static final String GAME_WX_APPID = "YOUR_GAME_WX_APP_ID";

    public static final String CHANNEL_NAME = "yyb";
    public static final boolean ENABLE_PINCH_FACE =  true;

    public static final boolean ENABLE_MIDAS_SDK_PAY = true;

    public static final int DISABLE_X5 = 0;

    public static final int DEFAULT_USE_HTTPS =1;

    public static final boolean CUSTOMIZE_UI = true;

    public static final String GAME_WX_CBURL = "";
}

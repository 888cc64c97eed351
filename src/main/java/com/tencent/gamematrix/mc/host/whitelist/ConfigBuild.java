/*
 * Holds the host's build, login, payment and game settings as mutable public static fields, so any
 * caller can read or reassign them at runtime. Nothing in this class checks the values or keeps
 * related fields consistent with each other.
 */
package com.tencent.gamematrix.mc.host.whitelist;

import com.tencent.gamematrix.mc.host.BuildConfig;

import java.util.Map;

/**
 * desc   : 云游戏基础配置信息
 */
public class ConfigBuild {
    public static boolean DEBUG = false;
    /**
     * Read with WX_APPID by McHostAuthHelper.getBizAuthHelper to build the login helper.
     */
    public static String QQ_APPID = "YOUR_QQ_APPID";
    public static String WX_APPID = "YOUR_WX_APPID";
    public static String WX_APPKEY = "YOUR_WX_APPKEY";
    public static String APPLICATION_ID = "com.tencent.gamematrix.tmgp.sgame";
    public static int VERSION_CODE = 6000104;
    /**
     * The last segment repeats VERSION_CODE, so changing one without the other leaves them
     * mismatched.
     */
    public static String VERSION_NAME = "5.2.4.6000104";
    public static int CRASH_REPORT = 1;
    public static int LOG_REPORT = 0;
    public static int LOAD_TIME = 0;
    public static String BUILD_TYPE = "release";
    public static String FLAVOR_gametype = "mcYxzj";
    public static String FLAVOR_channel = "yyb";
    /**
     * Equals FLAVOR_gametype followed by FLAVOR_channel, "mcYxzj" + "yyb"; the three are set
     * separately and must be kept in step by hand.
     */
    public static String FLAVOR = "mcYxzjYyb";
    public static String SERVER_NAME = "prod";
    public static int DISABLE_X5 = 0;
    public static int DEFAULT_USE_HTTPS = 1;
    public static String GAMELOGO_CHANNEL = "0";
    public static int SERVER_TYPE = 0;
    public static boolean ENABLE_INPUT_VOICE = true;
    public static boolean ENABLE_PINCH_FACE = true;
    public static boolean ENABLE_MIDAS_SDK_PAY = true;
    public static String MIDAS_OFFERID = "YOUR_MIDAS_OFFERID";
    public static String MIDAS_PLATFORMID = "couldgame_wzry";
    public static String GAME_SCREEN_ORIENTATION = "sensorLandscape";
    public static String GAME_WX_APPID = "YOUR_GAME_WX_APPID";
    public static String GAME_WX_CBURL = "";
    public static String GAME_QQ_APPID = "YOUR_GAME_QQ_APPID";
    public static String COOKIE_NAME = "";
    public static String APP_NAME = "云·王者荣耀";
    public static String APP_LABEL = "Yxzj";
    public static String GAME_NAME = "王者荣耀";
    public static String GAME_PACKAGE_NAME = "com.tencent.tmgp.sgame";
    public static String GAME_APPID_SERVERTEST = "YOUR_GAME_APPID_SERVERTEST";
    public static String GAME_APPID_SERVERPROD = "YOUR_GAME_APPID_SERVERPROD";
    public static boolean CUSTOMIZE_UI = true;
    public static boolean FOR_TEST_USE = false;
    public static boolean ENABLE_GPS = false;
    public static String CHANNEL_NO = "1";
    /**
     * Holds the same value as FLAVOR_channel, with nothing linking the two.
     */
    public static String CHANNEL_NAME = "yyb";
    /**
     * Set once at class initialization to the same map object BuildConfig holds, not a copy of it;
     * reassigning either field later does not update the other.
     */
    public static Map<String, String> CHANNEL_TYPES_FOR_TEST = BuildConfig.CHANNEL_TYPES_FOR_TEST;
}

/*
 * Names the map keys placed into event maps sent through BeaconManager.sendUserAction. Nine of
 * them are filled by BeaconManager.addCommonKeys on every report: app id, game id, game tag,
 * environment, network, user id, plugin version, identity type and free storage. They are written
 * after the caller's entries, so callers need not set them and any value a caller sets is
 * replaced. The other keys are not set here and are left to whoever builds the map. KEY_EXTRA_INFO
 * and KEY_AD_EXTRA_INFO hold the same string, so both address one map entry.
 */
package com.tencent.gamematrix.mc.app.monitor.beacon;

/**
 * The values are the field names in each report, so changing one changes the field name the report
 * carries.
 */
public class EventKey {
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_GAME_ID = "gameid";
    public static final String KEY_GAME_TAG = "gametag";
    /**
     * Filled from the last setEnv value, "test" by default.
     */
    public static final String KEY_ENV = "environment";//环境
    /**
     * Filled with a label such as "WIFI" or "NONE" from BeaconManager.getNetworkTypeString, not
     * with the numeric code.
     */
    public static final String KEY_NETWORK = "network";//网络类型
    public static final String KEY_STAY_TIME = "staytime";//页面停留时长
    public static final String KEY_REASON = "reason";//退出原因
    /**
     * Filled with BeaconManager's stored free storage in MB as a decimal string. It is 0 below API
     * 23 unless setRom changed it.
     */
    public static final String KEY_LEFT_ROM = "leftrom";//剩余可用存储
    public static final String KEY_LOGON_CHANNEL = "qqwx";//登录渠道
    public static final String KEY_PAY_CHANNEL = "paychannel";//支付渠道
    public static final String KEY_USER_LEVEL = "userlevel";//用户等级
    /**
     * Filled from the last setUserId value, and empty before that is called.
     */
    public static final String KEY_USER_ID = "userid";//用户id
    //弹窗
    public static final String KEY_WIN_TYPE = "windowstype";//弹窗类型（窗口事件）
    public static final String KEY_WIN_BUTTON_TYPE = "windowsbuttontype";//按钮类型
    public static final String KEY_WIN_ID = "windowsid"; //弹窗id
    //活动按钮
    public static final String KEY_ACTIVITY_ORDER = "activityorder";
    public static final String KEY_ACTIVITY_PLAT = "activityplat";
    public static final String KEY_ACTIVITY_BUTTON_TYPE = "activitybuttontype";
    public static final String KEY_ACTIVITY_BUTTON_NAME = "activitybuttonname";
    public static final String KEY_ACTIVITY_URL = "activityurl";
    public static final String KEY_ACTIVITY_TITLE = "activitytitle";
    //点击
    public static final String KEY_CLICK_ADVICE = "advice";//意见（点击反馈选项）
    public static final String KEY_CLICK_CONTENT = "clickcontent";//点击内容(点击页面事件)
    public static final String KEY_VIEW_PAGE_NAME = "pagename";//页面名称(曝光页面事件)
    public static final String KEY_CLICK_WAITING_PERSON = "waitingperson"; //(排队人数)
    public static final String KEY_CLICK_WAITING_TIME = "waitingtime";//预估时间
    //悬浮球
    public static final String KEY_BALL_TYPE = "balltype";//类型
    public static final String KEY_BALL_INSIDE_OR_OUTSIDE = "insideoroutside";//（是否在游戏内）
    //提示消息
    public static final String KEY_TOAST_NAME = "toastname";
    //异常
    public static final String KEY_ERROR_ID = "errorid";
    public static final String KEY_ERROR_MSG = "errormsg";
    public static final String KEY_IS_SILENT = "issilent";//是否需要静默拉起

    /**
     * Uses mixed case, unlike the other keys. It is filled from the plugin version read in
     * initBeacon, and is empty if none was stored.
     */
    public static final String KEY_PLUGIN_VERSION = "mcPluginVersion"; // 插件版本号

    public static final String KEY_MODEL_TYPE = "modeltype";
    /**
     * 自定义透传内容
     */
    public static final String KEY_EXTRA_INFO = "extrainfo";
    /**
     * 用户身份类型
     */
    public static final String KEY_USER_IDENTIFY_TYPE = "identityProfileType";

    /** 广告获取ecpm */
    public static final String KEY_AD_GET_ECPM = "getecpm";

    /** 广告获取ecpmLevel */
    public static final String KEY_AD_GET_ECPMLevel = "getecpmlevel";

    /** 广告Id */
    public static final String KEY_AD_GET_ID = "getadid";

    /** 渠道 */
    public static final String KEY_AD_CHANNEL = "channel";

    /** 广告商 */
    public static final String KEY_AD_PROVIDER_ID = "provider";

    /** 广告源 */
    public static final String KEY_AD_SOURCE_ID = "source";

    /** 广告状态 */
    public static final String KEY_AD_STATUS = "adstatus";

    /** 广告透传 */
    public static final String KEY_AD_EXTRA_INFO = "extrainfo";
}

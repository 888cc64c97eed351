/*
 * Holds the event-name strings passed as eventCode to BeaconManager.sendUserAction, which hands
 * them on to UserAction. The Java name is only a handle and the string value is what the report
 * carries. Changing a value changes the recorded event; renaming a constant does not.
 */
package com.tencent.gamematrix.mc.app.monitor.beacon;

/**
* 事件码
*/
public class EventCode {
    /** 启动app **/
    public static final String EVENT_OPEN_APP = "openapp";
    /** 页面曝光事件 **/
    public static final String EVENT_VIEW_PAGE = "viewpage";
    /** 进入排队页 **/
    public static final String EVENT_START_QUEUE = "startqueue";
    /** 退出排队页 **/
    public static final String EVENT_END_QUEUE = "endqueue";
    /** 弹窗事件 **/
    public static final String EVENT_SHOW_WIN = "showwindows";
    /** 弹窗按钮事件 **/
    public static final String EVENT_CLICK_BUTTON = "clickwindowsbutton";
    /** 活动事件（曝光&&点击） **/
    public static final String EVENT_SHOW_ACTIVITY = "showactivity";
    /**
     * Click counterpart to EVENT_SHOW_ACTIVITY; the comment above covers both.
     */
    public static final String EVENT_CLICK_ACTIVITY = "clickactivity";
    /** 悬浮球事件 **/
    public static final String EVENT_SHOW_BALL = "showball";
    /**
     * Click counterpart to EVENT_SHOW_BALL.
     */
    public static final String EVENT_CLICK_BALL = "clickball";
    /** 点击事件 **/
    public static final String EVENT_CLICK = "clickpage";
    /** 登录态更新事件 **/
    public static final String EVENT_LOGIN_STATUS = "suclogin";
    //异常展示事件
    public static final String EVENT_SHOW_ABNORMAL = "showabnormal";
    //自动登录开始
    public static final String EVENT_GAME_AUTO_LOGIN = "starttouchuan";
    //自动登录态更新事件 suctouchuanlogin
    public static final String EVENT_TOUCHUAN_LOGIN_STATUS = "suctouchuanlogin";
    /**
     * These constant names differ from their string values, so search by value when matching
     * reports to code.
     */
    public static final String EVENT_NEW_USER = "sucregister";
    public static final String EVENT_EXIT_GAME = "gamelogout";
    public static final String EVENT_CLOSE_APP = "suclogout";
    //自动登录页面展示
    public static final String EVENT_VIEW_AUTO_LOGINPAGE = "viewtouchuanpage";
    //边玩边下
    public static final String EVENT_PLAY_AND_DOWNLOAD ="playanddownload";
    //下载开始
    public static final String EVENT_DOWNLOAD_START = "sucdownloadstart";
    //下载暂停
    public static final String EVENT_DOWNLOAD_PAUSED = "pausedownload";
    //下载重新开始
    public static final String EVENT_DOWNLOAD_RESTART = "sucdownloadrestart";
    //下载完成
    public static final String EVENT_DOWNLOAD_DONE = "sucdownloaddone";
    //下载引导文案展示
    public static final String EVENT_GAME_TEXT = "showdownloadguidetext";
    //第一次拒绝下载
    public static final String EVENT_REFUSE_DOWNLOAD_FIRST = "refusedownloadfirst";
    //第二次拒绝下载
    public static final String EVENT_REFUSE_DOWNLOAD_SECOND = "refusedownloadsecond";
    //安装开始
    public static final String EVENT_INSTALL_START = "sucinstallstart";

    public static final String EVENT_INTENT_PAY_PAGE = "startpay";

    // 展示切换码率布局
    public static final String EVENT_SHOW_SWITCH_BITRATES_LAYOUT = "showchangenet";

    //用户等级
    public static final String EVENT_USER_LEVEL = "showuserlevel";
    /**
     * BeaconManager.sendUserAction compares each event code with this value. On a match it
     * re-reads the active network type before adding the common keys, so only this event is sure
     * to carry a fresh network value.
     */
    public static final String EVENT_NETWORK_CHANGE = "changenetwork";

    //展示toast
    public static final  String EVENT_SHOW_TOAST = "showtoast";

    /**
     * 广告
     */
    public static final String EVENT_DOUYU_START_PLAY = "adinvoke";

    /**
     * Click and show are separate codes here, as with the activity and ball pairs, so each
     * interaction is reported as its own event.
     */
    public static final String EVENT_CLICK_AD = "clickams";

    public static final String EVENT_SHOW_AD  = "showams";
}

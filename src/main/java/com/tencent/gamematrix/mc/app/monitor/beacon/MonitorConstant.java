/*
 * Collects fixed values for event fields: numeric click codes held as strings, text prefixes, int
 * dialog ids, float-ball states and toast types. The click codes, 1 to 42, are unique among
 * themselves. Some numbers in that range are not defined here (6 to 8, 21 and 22), so a new code
 * must not reuse an existing one. The int dialog ids form a separate numbering.
 * NON_OPERATIONA_DIALOG_TYPE and SWITCH_USER_DIALOG_ID both equal 100, so that value alone does
 * not tell them apart. The class has no behaviour; every member is a public constant.
 */
package com.tencent.gamematrix.mc.app.monitor.beacon;

/**
 * Monitor Constant
 */
public class MonitorConstant {
    /**
     * Codes 37 to 42 come first in the class but are the highest click codes, since declaration
     * order follows no numbering.
     */
    public static final String CLICK_CHANG_WAN_SIDE_HOME = "37";//畅玩送时点击侧边首页按钮

    public static final String CLICK_CHANG_WAN_CLOSE_PAGE = "38";//畅玩送时页点击关闭按钮

    public static final String CLICK_CHANG_WAN_WAITING_QUEUE = "39";//畅玩送时点击排队点击

    public static final String CLICK_GAME_MALL_SIDE_HOME = "40";//打开游戏商城点击侧边栏首页按钮icon

    public static final String CLICK_MENU_AUTO_DOWNLOAD_ON = "41";//菜单栏设置打开自动下载

    public static final String CLICK_MENU_AUTO_DOWNLOAD_OFF = "42";//菜单栏设置关闭自动下载


    /** 菜单栏_ */
    public static final String CLICK_CONTENT_MENU_BITRATE = "菜单栏_";

    /**
     * 弹窗_ + id
     */
    public static final String CLICK_CONTENT_DIALOG_DEFINITION = "弹窗_";
    /**
     * Code 1 stands alone, and 2 to 5 follow in the closing-screen group below.
     */
    public static final String CLICK_CONTENT_MENU = "1";

    /**关闭界面*/
    public static final String CLICK_CONTENT_CLOSURE_AGIN = "2";
    public static final String CLICK_CONTENT_CLOSURE_SHARE = "3";
    public static final String CLICK_CONTENT_CLOSURE_EXIT_CLOUD_GAME = "4";
    public static final String CLICK_CONTENT_CLOSURE_FEED_BACK = "5";

    /**
     * 25 to 27 continue the sequence after 24, while 21 and 22 are not assigned in this class.
     */
    public static final String CLICK_ClOSURE_INFO_STATION = "25";
    public static final String CLICK_QUEUE_INFO_STATION = "26";
    public static final String CLICK_GAME_TETX = "27";

    public static final String CLICK_TOAST_DOWNLOAD = "28";
    public static final String CLICK_TOAST_INSTALL = "29";
    public static final String CLICK_CONTENT_MENU_HIDE_FLOAT = "30";

    /**
     * 31 to 36 form the long-click group and are contiguous with the plain click codes on either
     * side.
     */
    public static final String LONG_CLICK_CONTENT_FLOAT = "31";

    public static final String LONG_CLICK_USER_HEAD = "32";
    public static final String LONG_CLICK_MORE_TIME = "33";
    public static final String LONG_CLICK_GAME_TIME_RECORD = "34";
    public static final String LONG_CLICK_GAME_TIME_PACKAGE = "35";
    public static final String LONG_CLICK_LOOPER_PICTURE = "36";

    /**
     * 9 to 20 are contiguous menu codes, and 6 to 8 are left unassigned here.
     */
    public static final String CLICK_CONTENT_MENU_NETWORK_OPEN = "9";
    public static final String CLICK_CONTENT_MENU_NETWORK_CLOSE = "10";
    public static final String CLICK_CONTENT_MENU_SHARE = "11";
    public static final String CLICK_CONTENT_MENU_HELP = "12";
    public static final String CLICK_CONTENT_MENU_ABOUT = "13";
    public static final String CLICK_CONTENT_MENU_EXIT_GAME = "14";
    public static final String CLICK_CONTENT_MENU_DOWNLOAD_ORDER = "15";
    public static final String CLICK_CONTENT_MENU_DOWNLOADING = "16";
    public static final String CLICK_CONTENT_MENU_DOWNLOAD_PAUSE = "17";
    public static final String CLICK_CONTENT_MENU_DOWNLOAD_FINISH = "18";
    public static final String CLICK_CONTENT_MENU_DOWNLOAD_START = "19";
    public static final String CLICK_CONTENT_MENU_DOWNLOAD_RESERVED = "20";

    /**
     * 24 and 23 close the menu range and are declared out of numeric order.
     */
    public static final String CLICK_CONTENT_MENU_BITRITES = "24";
    //再玩一次
    public static final String CLICK_CONTENT_MENU_AGAIN_GAME = "23";

    /** 隐藏浮窗弹窗id */
    public static final int HIDE_FLOAT_DIALOG_ID = 101;

    /** 非操作踢出 */
    public static final int NON_OPERATIONA_DIALOG_TYPE = 100;
    /** 强制更新弹窗ID */
    public static final int FORCE_UPDTE_DIALOG_ID = 98;
    /** 退出游戏弹窗ID */
    public static final int EXIT_GAME_DIALOG_ID = 99;
    /** 再玩一次弹窗ID */
    public static final int AGIN_GAME_DIALOG_ID = 96;
    /** 非强制更新弹窗ID */
    public static final int NO_FORCE_UPDTE_DIALOG_ID = 97;
    /** 边玩边下弹窗ID */
    public static final int PLAY_AND_DOWN_DIALOG_ID = 88;
    /** 边玩边下确认弹窗ID */
    public static final int PLAY_AND_DOWN_SURE_DIALOG_ID = 87;
    /** 再玩一次弹窗ID */
    public static final int AGAIN_GAME_DIALOG_ID = 89;
    /** 过期弹窗ID */
    public static final int OVER_DUE_DIALOG_ID = 90;
    /** 支付提醒弹窗ID */
    public static final int MIDAS_PAY_NOTICE_DIALOG_ID = 91;
    /** QQ、微信自动登录弹窗 */
    public static final int QQ_OR_WX_AUTO_LOGIN_DIALOG_ID = 93;
    /** 直连自动登录弹窗 */
    public static final int DIRECT_AUTO_LOGIN_DIALOG_ID = 92;
    /** 游戏中提醒开启浮窗 */
    public static final int PLAYING_SCREEN_REQUEST_FLOAT_PERMISSION_DIALOG_ID = 94;
    /** 提醒开启悬浮窗权限 */
    public static final int QUEUE_REQUEST_FLOAT_PERMISSION_DIALOG_ID = 95;
    /** 切换用户弹窗ID */
    public static final int SWITCH_USER_DIALOG_ID = 100;
    /** 授权弹窗 */
    public static final int AUTHORIZATION_DIALOG_ID = 102;
    /** 登录锁定弹窗 */
    public static final int LOCK_IN_ACCOUNT_DIALOG_ID = 103;

    /**
     * 游戏中悬浮球状态
     */
    public static final String INSIDE_FLOAT_BALL = "inside";
    /**
     * Pairs with INSIDE_FLOAT_BALL as the two values of the in-game ball state.
     */
    public static final String OUTSIDE_FLOAT_BALL = "outside";

    /**
     *  toast点开的类型
     */
    public static final String TOAST_TYPE_DOWNING_BUTTON = "1";
    /**
     * Toast types run from 1 to 7 as their own set. They reuse strings that also serve as click
     * codes, so the value alone does not show which kind it is.
     */
    public static final String TOAST_TYPE_DOWNED_BUTTON = "2";
    public static final String TOAST_TYPE_LESS_ALL = "3";
    public static final String TOAST_TYPE_CAN_NOT_PAY = "4";
    public static final String TOAST_TYPE_LESS_TEN_MIN = "5";
    public static final String TOAST_TYPE_LESS_FIVE_MIN = "6";
    public static final String TOAST_TYPE_FREE_TIMEOUT = "7";


    /**
     * Readable text rather than a numeric code, unlike its neighbours.
     */
    public static final String CLOSE_DIALOG = "关闭弹窗";




}

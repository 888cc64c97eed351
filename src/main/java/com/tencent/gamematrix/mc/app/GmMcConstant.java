/*
 * Shared constants: activity-result and permission request codes, VIP source identifiers, red-dot
 * identifiers and a key string, readable directly by any implementer or caller.
 */
package com.tencent.gamematrix.mc.app;

public interface GmMcConstant {
    String WEB_VIEW_DIALOG_CLICK_TYPE = "WEB_VIEW_DIALOG_CLICK_TYPE";
    /**
     * Every request code here (101, 102 and 1001 to 1003) is distinct, so results from different
     * launches can be told apart.
     */
    int WEB_VIEW_REQUEST_CODE = 101;
    int REAL_NAME_AUTH_REQUEST_CODE = 102;
    int VIP_SOURCE_UNKNOWN = 0;
    int VIP_SOURCE_FLOAT_BALL = 1;
    int VIP_SOURCE_LINE_UP = 2;
    int VIP_SOURCE_END_PAGE = 3;
    int VIP_SOURCE_START_BANNER = 4;
    int VIP_SOURCE_GAMING_BANNER = 5;
    int VIP_SOURCE_END_BANNER = 6;
    int VIP_SOURCE_VIRTUAL_MACHINE = 7;
    int VIP_SOURCE_SIDE_SCREEN = 9;
    int RED_DOT_ACTIVITY_CENTER = 20;
    int RED_DOT_DOWNLOAD = 21;
/**
     * 请求权限与页面跳转码
     */
    int REQUEST_CODE_STORAGE_PERMISSION = 1001;
    /** 相册中获取图片 */
    int REQUEST_CODE_PICK_IMAGE = 1002;
    /** bizAuth回调 */
    int REQUEST_CODE_BIZ_AUTH = 1003;
    String CRASH_REPORT_KEY = "YOUR_CRASH_REPORT_KEY";
}

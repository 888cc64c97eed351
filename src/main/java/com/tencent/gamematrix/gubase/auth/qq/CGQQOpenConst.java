/*
 * Holds QQ Connect constants: action type codes and a process-wide app id. The app id starts at
 * the built-in value and can be replaced at runtime.
 */
package com.tencent.gamematrix.gubase.auth.qq;

import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.log.api.GULog;

public class CGQQOpenConst {
    public static final String QQ_CONNECT_APP_ID_METADATA_NAME = "QQConnectAppId";

    // QQ授权操作类型
    public static final int QQ_ACTION_LOGIN = 1;
    public static final int QQ_ACTION_SHARE = 2;
    public static final int QQ_ACTION_BIND = 3;
    public static final int QQ_ACTION_AUTHORIZE = 4;
    public static final int QQ_ACTION_DELEGATE_AUTHORIZE = 5;

    private static final String QQ_CONNECT_APP_ID = "YOUR_QQ_CONNECT_APP_ID";

    public static String getQQOpenAppId() {
        GULog.i("CGQQOpenConst", "getQQOpenAppId: " + sQQOpenAppId);
        return CGQQOpenConst.sQQOpenAppId;
    }

    public static void setQQOpenAppId(String appId) {
        GULog.i("CGQQOpenConst", "setQQOpenAppId: " + appId);
        // Null or empty ids are ignored, so the previous value is kept; the last non-empty value
        // set wins.
        if (StringUtil.notEmpty(appId)) {
            CGQQOpenConst.sQQOpenAppId = appId;
        }
    }

    /**
     * Static state shared by every caller in the process.
     */
    private static String sQQOpenAppId = QQ_CONNECT_APP_ID;
}

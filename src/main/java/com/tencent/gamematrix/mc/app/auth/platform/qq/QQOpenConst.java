/*
 * Holds the QQ action codes and the process-wide QQ app id that QQOpenWrapper reads when it is
 * created.
 */
package com.tencent.gamematrix.mc.app.auth.platform.qq;

public class QQOpenConst {


    /**
     * QQOpenWrapper uses LOGIN as its default action and compares only SHARE in onLoginResult.
     */
    public static final int QQ_ACTION_LOGIN = 0x01;

    public static final int QQ_ACTION_SHARE = 0x02;

    public static final int QQ_ACTION_BIND = 0x03;

    public static final int QQ_ACTION_AUTHORIZE = 0x04;

    public static final int QQ_ACTION_DELEGATE_AUTHORIZE = 0x05;


    public static final String QQ_CONNECT_APP_ID_METADATA_NAME = "QQConnectAppId";

    /**
     * 默认的QQ互联 AppId
     */
    private static final String QQ_CONNECT_APP_ID = "YOUR_QQ_CONNECT_APP_ID";

    /**
     * Changing this later does not affect wrappers that were already created.
     */
    private static String sQQOpenAppId = QQ_CONNECT_APP_ID;

    public static String getQQOpenAppId() {
        return sQQOpenAppId;
    }

    public static void setQQOpenAppId(String appId) {
        sQQOpenAppId = appId;
    }

}

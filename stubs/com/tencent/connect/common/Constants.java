// Stand-in for QQ Connect (com.tencent.connect.common): the keys of a login's parameter map.
package com.tencent.connect.common;

public class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";
    public static final String KEY_RESTORE_LANDSCAPE = "restore_landscape";
    public static final String KEY_PROXY_APPID = "proxy_appid";
}

// Stand-in for QQ Connect (com.tencent.connect.common): the keys of a login's parameter map.
package com.tencent.connect.common;

public class Constants {
    public static final String KEY_SCOPE = "key_scope";
    public static final String KEY_QRCODE = "key_qrcode";
    public static final String KEY_RESTORE_LANDSCAPE = "key_restore_landscape";
    public static final String KEY_PROXY_APPID = "key_proxy_appid";
}

/*
 * Generic reply envelope serialized with Gson for the page: a status code, a typed payload, and
 * optional diagnostic fields.
 */
package com.tencent.gamematrix.mc.app.web.jsbridge;

public class GmMcJsResult<T> {
    public int code;
    public T resultData;

    /**
     * 客户端截图字段：clientScrShot，截图的Base64字符串，无截图时为空
     * 网络状况字段：net，取值NONE、WIFI、2G、3G、4G、5G、UNKNOWN
     * 解码类型字段：decodeType，支持解码类型
     */
    public String net;
    public String decodeType;
    public String clientScrShot;


}

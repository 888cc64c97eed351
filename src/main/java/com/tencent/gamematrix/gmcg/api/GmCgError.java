/*
 * Enumerates the SDK and backend error codes, each with a short message and a detail message.
 * getDetailErrorMsg appends the code to its text. isOK and fromCode compare codes rather than
 * constants, so an integer from the wire becomes a constant.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * Errors of the cloud-game SDK. The backend answers with these codes too, so a code it sends
 * maps back to its constant (fromCode); a code it does not know counts as a failed request.
 */
public enum GmCgError {
    /**
     * Code 0 is the only success value, and isOK tests for it.
     */
    ErrorNone(0, "", "无"),

    ErrorRequestFail(1001, "网络请求失败", "请求未完成或应答无法解析"),

    ErrorAuthFail(1002, "云游戏登录失败", "缺少或无效的用户凭证"),

    ErrorServiceSessionExpire(1003, "云游戏会话已过期", "登录会话或设备已失效"),

    ErrorNoDeviceInAreaToAllocDevice(2001, "当前地区暂无可分配的设备", "无可分配设备"),

    ErrorQueueCountExceedLimit(2002, "排队人数已达上限", "排队数超过上限"),

    ErrorPoorMobileDevicePerformance(3001, "手机性能不足", "解码性能不足"),

    ErrorDeviceInsufficientStorage(3002, "手机存储空间不足", "存储空间不足"),

    ErrorRtcPullStreamFail(4001, "拉流失败", "信令拉流请求失败"),

    ErrorRtcConnectFail(4002, "连接失败", "RTC连接失败"),

    ;

    private final int mErrorCode;
    private final String mErrorMsg;
    private final String mDetailErrorMsg;

    GmCgError(int code, String msg, String detailMsg) {
        mErrorCode = code;
        mErrorMsg = msg;
        mDetailErrorMsg = detailMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getDetailErrorMsg() {
        // Example: ErrorRtcConnectFail gives its detail text followed by "(4002)".
        return mDetailErrorMsg + "(" + mErrorCode + ")";
    }

    /**
     * Compares codes rather than identity; a null error counts as not OK.
     */
    public static boolean isOK(GmCgError error) {
        return error != null && error.mErrorCode == ErrorNone.mErrorCode;
    }

    /**
     * The constant with this code; an unknown code gives ErrorRequestFail.
     */
    public static GmCgError fromCode(int code) {
        // Linear scan over values(). The codes are unique, so the first match is the only one.
        for (GmCgError error : values()) {
            if (error.mErrorCode == code) {
                return error;
            }
        }
        // Unknown codes fall back to a request failure, so this method never returns null.
        return ErrorRequestFail;
    }
}

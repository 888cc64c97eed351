/*
 * Defines fixed error constants, each with a numeric code, a short message and a detailed message.
 * Callers may attach a sub-code and sub-message with setSubErrorMsg before reading the formatted
 * getters.
 */
package com.tencent.gamematrix.xfcg.webrtc.error;

public enum XfWebrtcError {
    ErrorNone(0, "", "无"),

    ErrorOther(4249, "", "其它异常"),

    ;

    private final int mErrorCode;
    private final String mErrorMsg;
    private final String mDetailErrorMsg;

    /**
     * These live on the enum constant, so a value set here is seen by every holder of that
     * constant until it is set again; before that, the code is 0 and the message null.
     */
    private int mSubErrorCode;
    private String mSubErrorMsg;

    XfWebrtcError(int code, String msg, String detailMsg) {
        mErrorCode = code;
        mErrorMsg = msg;
        mDetailErrorMsg = detailMsg;
    }

    public void setSubErrorMsg(int code, String msg) {
        mSubErrorCode = code;
        mSubErrorMsg = msg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getSubErrorCode() {
        return mSubErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg + "(" + mErrorCode + ")";
    }

    public String getSubErrorMsg() {
        return mSubErrorMsg + "(" + mSubErrorCode + ")";
    }

    public String getDetailErrorMsg() {
        return mDetailErrorMsg + "(" + mErrorCode + "-" + mSubErrorCode + ")";
    }

    public static XfWebrtcError OK() {
        return ErrorNone;
    }

    public static boolean isOK(XfWebrtcError error) {
        // This compares codes rather than identity, and null counts as not OK.
        return error != null && error.mErrorCode == ErrorNone.mErrorCode;
    }

    public boolean isError(XfWebrtcError error) {
        return error != null && error.mErrorCode == mErrorCode;
    }
}

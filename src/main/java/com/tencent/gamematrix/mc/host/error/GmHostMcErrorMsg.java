/*
 * Holds an error's numeric code, id and display text. create formats the text as "message(id)".
 * When the code is VOLLEY_ERROR, it uses a fixed network-unavailable retry prompt in place of the
 * given message.
 */
package com.tencent.gamematrix.mc.host.error;

public class GmHostMcErrorMsg {
    public String mCodeId;
    public String mErrorMsg;
    public int mErrorCode;

    public GmHostMcErrorMsg(int errorCode, String errCodeId, String errorMsg) {
        mCodeId = errCodeId;
        mErrorMsg = errorMsg;
        mErrorCode = errorCode;
    }


    public static GmHostMcErrorMsg create(int errorCode, String codeId, String msg) {
        msg =
                String.format("%s(%s)", errorCode == GmHostMcErrorCode.VOLLEY_ERROR ? "网络连接不可用，请重试>o<" : msg, codeId);
        return new GmHostMcErrorMsg(errorCode, codeId, msg);
    }
}

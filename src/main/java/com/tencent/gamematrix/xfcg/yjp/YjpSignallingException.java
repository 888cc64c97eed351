/*
 * Signalling failure carrying a response code and an error code beside its message; the cause-only
 * constructor sets both codes to 0.
 */
package com.tencent.gamematrix.xfcg.yjp;

public class YjpSignallingException extends Exception {

    private final int mResponseCode;
    private final int mErrorCode;

    public YjpSignallingException(Throwable cause) {
        super(cause);
        mResponseCode = 0;
        mErrorCode = 0;
    }

    /**
     * YjpSignallingClient passes 200 for server rejections and -1 for transport failures.
     */
    public YjpSignallingException(int responseCode, int errorCode, String msg) {
        super(msg);
        mResponseCode = responseCode;
        mErrorCode = errorCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}

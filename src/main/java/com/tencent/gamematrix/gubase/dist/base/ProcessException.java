/*
 * Runtime exception carrying a numeric error code, an internal message and a user-facing text,
 * with range checks that classify specific codes.
 */
package com.tencent.gamematrix.gubase.dist.base;

/**
 * @brief: 处理流程中的错误异常
 */
public class ProcessException extends RuntimeException {
    private int errCode = -1;
    private String errMsg = "未知错误";
    private String errShow = "未知错误";

    /**
     * Leaves the display text at its default unknown-error value.
     */
    public ProcessException(int errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public ProcessException(int errCode, String errMsg, String errShow) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.errShow = errShow;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String getMessage() {
        return errMsg;
    }

    public String getErrShow() {
        return errShow;
    }

    public void setErrShow(String show) {
        this.errShow = show;
    }

    public boolean isMd5Error() {
        // Inclusive range: -20003, -20002 and -20001 match, -20004 does not.
        return errCode >= -20003 && errCode <= -20001;
    }

    public boolean isUrlEmptyError() {
        return errCode == -10004;
    }
}

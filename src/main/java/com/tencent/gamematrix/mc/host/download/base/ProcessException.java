/*
 * Runtime exception carrying a numeric code, a log message that getMessage returns, and a separate
 * text for display.
 */
package com.tencent.gamematrix.mc.host.download.base;

public class ProcessException extends RuntimeException
{
    private int errCode = -1;
    private String errMsg = "未知错误";
    private String errShow = "未知错误";

    /**
     * The display text keeps its generic unknown-error default with this constructor.
     */
    public ProcessException(int code, String msg)
    {
        super(msg);
        errCode = code;
        errMsg = msg;
    }

    public ProcessException(int code, String msg, String show)
    {
        super(msg);
        errCode = code;
        errMsg = msg;
        errShow = show;
    }

    public int getErrCode()
    {
        return errCode;
    }

    @Override
    public String getMessage()
    {
        return errMsg;
    }

    public String getErrShow()
    {
        return errShow;
    }

    public void setErrShow(String errShow)
    {
        this.errShow = errShow;
    }

    /**
     * Inclusive range: -20002 gives true, while -20004 and -20000 give false.
     */
    public boolean isMd5Error() {
        return errCode >= -20003 && errCode <= -20001;
    }

    public boolean isUrlEmptyError() {
        return errCode == -10004;
    }
}

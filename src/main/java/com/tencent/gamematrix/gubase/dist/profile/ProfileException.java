/*
 * Error type for the profile step, using negative codes -10001 to -10004 and a default text to
 * show the user.
 */
package com.tencent.gamematrix.gubase.dist.profile;

import com.tencent.gamematrix.mc.host.download.base.ProcessException;

/**
 * profile流程中的异常
 */
public class ProfileException extends ProcessException {

    // HalleyProfile阶段错误，外置存储器无效
    public static final int ERR_EXTERNAL_STORAGE_INVALID = -10001;
    // IO错误
    public static final int ERR_IO_EXCEPTION = -10002;
    // 其他错误
    public static final int ERR_OTHER = -10003;
    // url为空
    public static final int ERR_URL_EMPTY = -10004;
    public static final String PROFILE_ERROR_INFO_DEFAULT = "下载任务配置失败";

    /**
     * The two-argument form always sets the shown text to PROFILE_ERROR_INFO_DEFAULT, while the
     * three-argument form lets the caller choose it; both are package-private, so only this
     * package can create these.
     */
    ProfileException(final int code, final String errMsg) {
        super(code, errMsg);
        setErrShow(PROFILE_ERROR_INFO_DEFAULT);
    }
    ProfileException(final int code, final String errMsg, final String errShow) {
        super(code, errMsg, errShow);
    }
}

/*
 * Error type for the profile step, carrying a numeric code, a log message and user-facing text;
 * its codes run from -10001 to -10004.
 */
package com.tencent.gamematrix.mc.host.download.profile;

import com.tencent.gamematrix.mc.host.download.base.ProcessException;

public class ProfileException extends ProcessException {
    public static final int ERR_EXTERNAL_STORAGE_INVALID = -10001;
    public static final int ERR_IO_EXCEPTION = -10002;
    public static final int ERR_OTHER = -10003;
    public static final int ERR_URL_EMPTY = -10004; //下载连接为空


    public static final String PROFILE_ERROR_INFO_DEFAULT = "下载任务配置失败";

    ProfileException(int errCode, String logInfo, String errShow) {
        super(errCode, logInfo, errShow);
    }

    /**
     * The two-argument form falls back to PROFILE_ERROR_INFO_DEFAULT as the shown text.
     */
    ProfileException(int errCode, String logInfo) {
        super(errCode, logInfo);
        setErrShow(PROFILE_ERROR_INFO_DEFAULT);
    }
}

/*
 * Carries a numeric error code, a detail message and user-facing display text for download
 * failures. The two-argument constructor picks the display text itself, while the three-argument
 * one takes it from the caller.
 */
package com.tencent.gamematrix.mc.host.download;

import com.tencent.gamematrix.mc.host.download.base.ProcessException;

/**
 * file download process or download module throw exception
 */
public class DownloadException extends ProcessException {

    public static final String DOWNLOAD_ERROR_INFO_DEFAULT = "下载失败，请重试";

    public static final int ERR_FILE_MD5_INVALID = -20001;
    public static final int ERR_GIVEN_MD5_INVALID = -20002;
    public static final int ERR_FILE_PATH_INVALID = -20003;
    public static final int ERR_IO_EXCEPTION = -20004;
    public static final int ERR_HALLEY_EXCEPTION = -20005;
    public static final int ERR_OTHER = -20006;
    public static final int ERR_IS_NOT_FILE = -20007;
    public static final int ERR_PERCENTAGE_INVALID = -20008;
    public static final int ERR_NOT_FOUND_DOWNLOADER_TASK = -25001;

    public DownloadException(int errCode, String errMsg, String errShow) {
        super(errCode, errMsg, errShow);
    }

    public DownloadException(int errCode, String errMsg) {
        super(errCode, errMsg);
        // A failed md5 check gets its own verification text; every other code is looked up in
        // getErrorMsg, where the -200xx and -25001 codes here match no case and get its generic
        // default text.
        if (errCode == ERR_FILE_MD5_INVALID) {
            setErrShow("下载文件校验失败，请重新下载");
        } else {
            setErrShow(HalleyDownloaderConstant.getErrorMsg(errCode));
        }
    }
}

/*
 * Carries an install failure's numeric code, log text and user-facing message; the two-argument
 * constructor fills the user-facing message with a default retry prompt, so callers need only
 * supply the code and log text.
 */
package com.tencent.gamematrix.gubase.dist.install;

import com.tencent.gamematrix.mc.host.download.base.ProcessException;

public class InstallException extends ProcessException {
    public static final int E_SYSTEM_INSTALL_FAIL = -40001;
    public static final int E_GDRAWER_INSTALL_FAIL = -40002;
    public static final int E_EMPTY_PATH_INSTALL_FAIL = -40003;
    public static final int E_APPPATH_NULL_INSTALL_FAIL = -40004;
    public static final String INSTALL_ERROR_INFO_DEFAULT = "安装失败，请重试";

    InstallException(int errcode, String errinfo, String errShow) {
        super(errcode, errinfo, errShow);
    }

    InstallException(int errcode, String errinfo) {
        super(errcode, errinfo);
        setErrShow(INSTALL_ERROR_INFO_DEFAULT);
    }
}

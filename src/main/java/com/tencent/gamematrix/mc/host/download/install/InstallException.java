/*
 * Install failures with codes -40001 to -40004; the constructors are package-private, so only this
 * package creates them.
 */
package com.tencent.gamematrix.mc.host.download.install;

import com.tencent.gamematrix.mc.host.download.base.ProcessException;

public class InstallException extends ProcessException
{
    public static final int E_SYSTEM_INSTALL_FAIL = -40001;
    public static final int E_GDRAWER_INSTALL_FAIL = -40002;
    public static final int E_EMPTY_PATH_INSTALL_FAIL = -40003;
    public static final int E_APPPATH_NULL_INSTALL_FAIL = -40004;
    public static final String INSTALL_ERROR_INFO_DEFAULT = "安装失败，请重试";

    InstallException(int code, String msg, String show)
    {
        super(code, msg, show);
    }

    /**
     * Without an explicit display text, the generic retry-install message is shown.
     */
    InstallException(int code, String msg)
    {
        super(code, msg);
        setErrShow(INSTALL_ERROR_INFO_DEFAULT);
    }
}

/*
 * Error raised by the transform step, carrying a code, a log message and a user-facing text
 * through ProcessException.
 */
package com.tencent.gamematrix.gubase.dist.transform;

import com.tencent.gamematrix.mc.host.download.base.ProcessException;

/**
 * transform流程中的异常
 */
public class TransformException extends ProcessException {
    // 下载文件不存在
    public static final int ERR_FILE_NOT_EXISTS = -30001;

    TransformException(int errCode, String errMsg, String errShow) {
        super(errCode, errMsg, errShow);
    }
}

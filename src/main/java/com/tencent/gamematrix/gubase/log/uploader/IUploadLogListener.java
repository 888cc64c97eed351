/*
 * Two callbacks, one per outcome, through which a log upload reports back to whoever started it.
 */
package com.tencent.gamematrix.gubase.log.uploader;

/**
 * Result of a log upload: the server's reply body on success, a reason on failure.
 */
public interface IUploadLogListener {

    void onResultSuccess(String message);

    void onResultFail(String message);
}

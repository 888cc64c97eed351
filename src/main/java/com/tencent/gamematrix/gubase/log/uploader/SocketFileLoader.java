/*
 * Keeps one lazily made instance and passes every upload, with its config, path, listener and log
 * type unchanged, to the HttpFileLoader instance, so both loaders report through the listener the
 * same way.
 */
package com.tencent.gamematrix.gubase.log.uploader;

import com.tencent.gamematrix.gubase.log.api.GUUploadLogConfig;

/**
 * Uploads a log file to the config's address; the server takes the same multipart request as
 * from HttpFileLoader, so the upload is handed on to it and judged and reported as there.
 */
public class SocketFileLoader {

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created then,
     * once, under the class-loading lock.
     */
    private static class SingletonLoader {
        private static final SocketFileLoader INSTANCE = new SocketFileLoader();
    }

    public static SocketFileLoader getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private SocketFileLoader() {
    }

    public void uploadFile(GUUploadLogConfig config, String path, IUploadLogListener listener, int logType) {
        HttpFileLoader.getInstance().uploadFile(config, path, listener, logType);
    }
}

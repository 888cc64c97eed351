/*
 * Defines the logging module's operations: configure, query the log path and config, upload logs,
 * set the upload HTTP config and server type, and shut down. GULogTask implements it by forwarding
 * each call to GULogTaskImpl. The config is passed in through initConfig and read back with
 * getGLConfig.
 */
package com.tencent.gamematrix.gubase.log.api;

import com.tencent.gamematrix.gubase.log.uploader.IUploadLogListener;

public interface IGULogTask {
    /**
     * 设置Log配置
     */
    public void initConfig(GULogConfig config);

    /**
     * 获取日志保存路径
     */
    public String getLogPath();

    /**
     * 上传log
     */
    public void uploadLog(IUploadLogListener uploadLogCallback);

    /**
     * 上传log
     */
    public void uploadLog(IUploadLogListener uploadLogCallback,int daysAgo);

    /**
     * 上传当前天log
     */
    public void uploadCurrentDayLog(IUploadLogListener uploadLogCallback);

    /**
     * 设置log自定义上传http配置
     */
    public void setUploadHttpConfig(GUUploadLogConfig config);

    /**
     * 设置log上传服务类型
     */
    public void setUploadLogType(int type);

    /**
     * In GULogTask this only forwards to GULogTaskImpl.exitApplication.
     */
    public void exitApplication();

    /**
     *获取配置信息
     */
    public GULogConfig getGLConfig();
}

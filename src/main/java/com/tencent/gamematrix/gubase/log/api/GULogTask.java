/*
 * Serves as the process-wide entry point for the logging module, a lazily created singleton that
 * implements IGULogTask. Each method forwards to the GULogTaskImpl created in the constructor,
 * after checking that it is not null. Methods that return a value return null when the
 * implementation is absent. Behaviour such as path handling and uploads lives entirely in
 * GULogTaskImpl.
 */
package com.tencent.gamematrix.gubase.log.api;

import com.tencent.gamematrix.gubase.log.core.GULogTaskImpl;
import com.tencent.gamematrix.gubase.log.uploader.IUploadLogListener;

public class GULogTask implements IGULogTask{
    private static final String TAG = "GULogTask";
    private GULogTaskImpl mGLogTaskImpl;

    /**
     * Holder-class idiom: INSTANCE is created on the first getInstance() call, and JVM class
     * initialization makes that creation happen once even when several threads call at the same
     * time.
     */
    private static class SingletonLoader {
        private static final GULogTask INSTANCE = new GULogTask();
    }

    public static GULogTask getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private GULogTask() {
        // The field is always null at this point in construction, so one GULogTaskImpl is always
        // created per instance.
        if (mGLogTaskImpl == null) {
            mGLogTaskImpl = new GULogTaskImpl();
        }
    }

    /**
     * 设置Log配置
     */
    @Override
    public void initConfig(GULogConfig config) {
        if(mGLogTaskImpl != null){
            mGLogTaskImpl.initConfig(config);
        }
    }

    /**
     * 获取日志保存路径
     */
    @Override
    public String getLogPath() {
        if(mGLogTaskImpl != null){
            return mGLogTaskImpl.getLogPath();
        }
        return null;
    }

    /**
     * 上传log
     */
    @Override
    public void uploadLog(IUploadLogListener uploadLogCallback) {
       if(mGLogTaskImpl != null){
           mGLogTaskImpl.uploadLog(uploadLogCallback);
       }
    }

    /**
     * 上传log
     */
    @Override
    public void uploadLog(IUploadLogListener uploadLogCallback,int daysAgo) {
        if(mGLogTaskImpl != null){
            // daysAgo is passed through unchanged; its meaning and range are decided by
            // GULogTaskImpl.
            mGLogTaskImpl.uploadLog(uploadLogCallback, daysAgo);
        }
    }

    /**
     * 上传当前天log
     */
    @Override
    public void uploadCurrentDayLog(IUploadLogListener uploadLogCallback) {
        if(mGLogTaskImpl != null){
            mGLogTaskImpl.uploadCurrentDayLog(uploadLogCallback);
        }
    }

    /**
     * 设置log自定义上传http配置
     */
    @Override
    public void setUploadHttpConfig(GUUploadLogConfig config) {
        if(mGLogTaskImpl != null){
            mGLogTaskImpl.setUploadHttpConfig(config);
        }
    }

    /**
     * 设置log上传服务类型
     */
    @Override
    public void setUploadLogType(int type) {
        if(mGLogTaskImpl != null){
            mGLogTaskImpl.setUploadLogType(type);
        }
    }

    @Override
    public void exitApplication(){
        if(mGLogTaskImpl != null){
            // Forwards to the implementation like the other methods; this class keeps no state of
            // its own to release.
            mGLogTaskImpl.exitApplication();
        }
    }

    @Override
    public GULogConfig getGLConfig() {
       if(mGLogTaskImpl != null){
           return mGLogTaskImpl.getGLConfig();
       }
       return null;
    }
}

/*
 * Implements the log task API by routing initialization and log uploads onto one background
 * HandlerThread. Callers on any thread store settings in fields and post messages. TaskWorkHandler
 * handles those messages in FIFO order, so the INIT message queued by initConfig runs before any
 * upload queued after it. MonitorUtils is set up at once on the caller thread, while the GULog
 * setup runs on the worker. An upload message settles the transport and log type, then
 * startUploadLog gets a zip path from GULog and hands it to the HTTP or socket uploader.
 */
package com.tencent.gamematrix.gubase.log.core;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.api.GULogConfig;
import com.tencent.gamematrix.gubase.log.api.GUUploadLogConfig;
import com.tencent.gamematrix.gubase.log.api.IGULogTask;
import com.tencent.gamematrix.gubase.log.performance.MonitorService;
import com.tencent.gamematrix.mc.app.monitor.performance.fps.FpsArgs;
import com.tencent.gamematrix.mc.app.monitor.performance.looper.LooperArgs;
import com.tencent.gamematrix.gubase.log.uploader.HttpFileLoader;
import com.tencent.gamematrix.gubase.log.uploader.IUploadLogListener;
import com.tencent.gamematrix.gubase.log.uploader.SocketFileLoader;
import com.tencent.gamematrix.gubase.log.utils.MonitorUtils;
import com.tencent.gamematrix.gubase.util.util.StringUtil;

public class GULogTaskImpl implements IGULogTask{

    /**
     * 日志上传方式： 1：HTTP上传，其他：socket上传
     */
    private int mLoadType = 0;
    private static final String TAG = GULogTaskImpl.class.getSimpleName();
    /**
     * Message codes for the worker handler; the two upload codes share one branch in
     * handleMessage.
     */
    private static final int INIT_MESSAGE = 0X001;

    private static final int UPLOAD_LOG_MESSAGE = 0X002;
    private static final int UPLOAD_CURRENT_LOG_MESSAGE = 0X003;
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;

    private GULogConfig mGLConfig;
    private GUUploadLogConfig mUploadHttpConfig;

    public GULogTaskImpl() {
        startWorkThread();
    }

    /**
     * Runs at background priority; getLooper blocks until the thread has prepared its Looper, so
     * the handler can be built right after start.
     */
    private void startWorkThread() {
        mWorkThread = new  HandlerThread("com.tencent.xyglog.workThread", Process.THREAD_PRIORITY_BACKGROUND);
        mWorkThread.start();
        mWorkHandler = new TaskWorkHandler(mWorkThread.getLooper());
    }

    @Override
    public void initConfig(GULogConfig config) {
        // Stored before the message is posted, so checkInit passes for uploads as soon as this
        // returns, even before the worker has run the INIT step; queue order still runs INIT
        // first.
        mGLConfig = config;
        if (config.context instanceof Application) {
            MonitorUtils.initWithApplication((Application) config.context);
        } else {
            MonitorUtils.init(config.context);
        }
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(INIT_MESSAGE, config);
            mWorkHandler.sendMessage(message);
        }
    }

    @Override
    public String getLogPath() {
        return GULog.getXlogPath();
    }

    @Override
    public void setUploadHttpConfig(GUUploadLogConfig config) {
        mUploadHttpConfig = config;
    }

    @Override
    public void setUploadLogType(int loadType) {
        mLoadType = loadType;
    }

    @Override
    public void uploadLog(IUploadLogListener listener) {
        // Only checks that initConfig was called; an upload requested before that is dropped with
        // a warning and its listener is never called.
        if (!checkInit()) {
            GULog.w(TAG, "GLog has not init!");
            return;
        }
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(UPLOAD_LOG_MESSAGE, listener);
            mWorkHandler.sendMessage(message);
        }
    }

    @Override
    public void uploadLog(IUploadLogListener listener, int logType) {
        if (!checkInit()) {
            GULog.w(TAG, "GLog has not init!");
            return;
        }
        if (mWorkHandler != null) {
            // arg1 carries the requested log type; arg2 is never read by the handler.
            Message message = mWorkHandler.obtainMessage(UPLOAD_LOG_MESSAGE, logType, -1, listener);
            mWorkHandler.sendMessage(message);
        }
    }

    @Override
    public void uploadCurrentDayLog(IUploadLogListener listener) {
        if (!checkInit()) {
            GULog.w(TAG, "GLog has not init!");
            return;
        }
        if (mWorkHandler != null) {
            // TaskWorkHandler handles UPLOAD_CURRENT_LOG_MESSAGE together with UPLOAD_LOG_MESSAGE,
            // with arg1 left at 0.
            Message message = mWorkHandler.obtainMessage(UPLOAD_CURRENT_LOG_MESSAGE, listener);
            mWorkHandler.sendMessage(message);
        }
    }

    @Override
    public void exitApplication() {
        GULog.i(TAG, "exitApplication!");
        // HandlerThread.quit discards messages still queued, and messages sent to mWorkHandler
        // afterwards are not delivered.
        if (mWorkThread != null) {
            mWorkThread.quit();
        }
        // Stops whichever monitors MonitorService holds; monitors that were never initialized are
        // skipped.
        MonitorService.getInstance().stopMonitor();
    }

    @Override
    public GULogConfig getGLConfig() {
        return mGLConfig;
    }

    class TaskWorkHandler extends Handler {

        public TaskWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                GULog.w(TAG, "TaskWorkHandler message is null!");
                return;
            }
            switch (msg.what) {
                case INIT_MESSAGE:
                    GULogConfig config = (GULogConfig)msg.obj;
                    GULog.i(TAG, "start init xlog!!");
                    // Reads the stored mGLConfig field rather than the message object; the two are
                    // the same instance unless initConfig was called again before this ran.
                    GULog.init(mGLConfig.context, mGLConfig.isDebug, mGLConfig.needCrypt, GULog.XY_FILE_NAME, mGLConfig.appPackageName);
                    GULog.setMaxSplitLogSize(mGLConfig.maxSplitLogSize);
                    GULog.setMaxLogSementSize(mGLConfig.maxLogSegmentSize);
                    // Monitoring is set up when block monitoring is requested or in debug mode.
                    if (config.isNeedBlockMonitor || config.isDebug) {
                        startMonitor();
                    }
                    break;

                case UPLOAD_LOG_MESSAGE:
                case UPLOAD_CURRENT_LOG_MESSAGE:
                    IUploadLogListener listener = (IUploadLogListener) msg.obj;
                    int type = msg.arg1;
                    int uploadType = 0;
                    // A non-null HTTP upload config takes precedence over setUploadLogType; for
                    // example, mLoadType 1 with a config whose mUploadType is 0 yields 0, the
                    // socket path.
                    if (mUploadHttpConfig != null) {
                        uploadType = mUploadHttpConfig.mUploadType;
                    } else {
                        uploadType = mLoadType;
                    }
                    GULog.i(TAG, "terminal info: " + TerminalBaseInfo.newInstance() + ", uploadType: " + uploadType);
                    // Values below 1 become 1: plain uploadLog leaves arg1 at 0, so it uploads log
                    // type 1, while uploadLog(listener, 3) keeps 3.
                    if (type < 1) {
                        type  = 1;
                    }
                    startUploadLog(uploadType, type, listener);
                    break;
                default:
                    break;
            }
        }
    }

    private void startUploadLog(int uploadType, int logType, IUploadLogListener listener) {
        // An empty or null zip path ends the upload here with only a log line; the listener is not
        // called.
        String path = GULog.getZipLogPath();
        if (StringUtil.isEmpty(path)) {
            GULog.i(TAG, "get zip file is null!");
            return;
        }
        GULog.i(TAG, "startUploadLog uploadType: " + uploadType + ", path: " + path + ", logtype: " + logType);
        // Only the value 1 selects HTTP; every other value, including the default 0, goes to the
        // socket uploader. Both receive mUploadHttpConfig, which is null when only
        // setUploadLogType was used.
        if (uploadType == 1) {
            HttpFileLoader.getInstance().uploadFile(mUploadHttpConfig, path, listener, logType);
        } else {
            SocketFileLoader.getInstance().uploadFile(mUploadHttpConfig, path, listener, logType);
        }
    }

    private void startMonitor() {
        // Builds looper-monitor arguments with CPU stack capture enabled and registers them with
        // MonitorService.
        LooperArgs mLooperArgs = new LooperArgs.Builder(MonitorUtils.getAppContext()).setOpenCpuStack(true).build();
        new FpsArgs.Builder(MonitorUtils.getAppContext(), true).build();
        MonitorService.getInstance().initLooperMonitor(mLooperArgs);
    }

    /**
     * Judges initialization by the stored config alone, not by whether the worker has finished
     * GULog.init.
     */
    private boolean checkInit() {
        return mGLConfig != null;
    }
}

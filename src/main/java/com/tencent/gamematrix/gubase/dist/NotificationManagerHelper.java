/*
 * Singleton that links download progress reporting to notifications. showDownLoadNotify hands each
 * update to the callback registered through init and, for the foreground-service type, starts
 * DownLoadService. cancelDownLoadNotify stops that service and removes the progress notification.
 * The service reference arrives only when DownLoadService's onCreate calls setDownLoadService, so
 * a cancel issued before the service exists only clears the notification.
 */
package com.tencent.gamematrix.gubase.dist;

import com.tencent.gamematrix.gubase.dist.controller.AppDistProfile;
import com.tencent.gamematrix.gubase.util.R;

/**
 * @brief: 用于关联下载的通知桥梁
 */
public class NotificationManagerHelper {
    public static final int GAME_DOWNLOAD_NOTIFICATION_TYPE = 0;
    public static final int MC_DOWNLOAD_NOTIFICATION_TYPE = 1;
    public static final int GAME_FINISH_DOWNLOAD_NOTIFICATION_TYPE = 3;
    public static final int GAME_DOWNLOAD_FOREGROUND_SERVICE_TYPE = 2;


    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile NotificationManagerHelper mInstance = null;
    private DownLoadService mDownLoadService;

    private static final String SP_GLOBAL_NOTIFY_ENABLE = ".sp.global.notify.enable";
    private boolean mAllowShowNotify;
    private AppDistCb.IPushNotify mPushNotifyCb;
    private boolean mGlobalNotifyEnabled = true;

    private NotificationManagerHelper() {
    }

    public static NotificationManagerHelper getInstance() {
        if (mInstance == null) {
            synchronized (NotificationManagerHelper.class) {
                if (mInstance == null) {
                    mInstance = new NotificationManagerHelper();
                }
            }
        }
        return mInstance;
    }

    public void setDownLoadService(DownLoadService service) {
        this.mDownLoadService = service;
    }

    public void init(AppDistCb.IPushNotify notifyCb) {
        this.mPushNotifyCb = notifyCb;
    }

    /**
     * 展示下载通知，交给回调处理
     *
     * @param progress    下载进度
     * @param requestCode 通知类型
     */
    public void showDownLoadNotify(AppDistProfile profile, int progress, int requestCode) {
        // Copied to a local so the null check and the call use the same reference even if init
        // runs at the same time.
        AppDistCb.IPushNotify notifyCb = mPushNotifyCb;
        if (notifyCb != null) {
            notifyCb.onShowDownLoadNotify(profile, progress, requestCode);
        }
        // A running download keeps its notification in the foreground service, which
        // cancelDownLoadNotify stops again.
        if (requestCode == GAME_DOWNLOAD_FOREGROUND_SERVICE_TYPE) {
            DownLoadService.start(profile.taskName, R.mipmap.icon_mc, R.mipmap.icon_game, progress);
        }
    }

    /**
     * 关闭通知
     */
    public void cancelDownLoadNotify(boolean stopSelf) {
        DownLoadService service = mDownLoadService;
        if (service != null) {
            service.stop(stopSelf);
        }
        // Runs even when no service is registered, removing any notification posted under id 2.
        WDNotificationUtils.cancelLoadNotification();
    }
}

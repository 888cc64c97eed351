/*
 * Keeps a download progress notification on screen by running as a foreground service. Callers use
 * the static start method, which packs the game name, two icon resource ids and a progress value
 * into an Intent and starts the service. Each delivery reaches onStartCommand, which reads those
 * extras and posts the progress notification built by WDNotificationUtils. On creation the service
 * registers itself with the NotificationManagerHelper singleton, so that helper can later call
 * stop to drop the notification and optionally end the service.
 */
package com.tencent.gamematrix.gubase.dist;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.shadow.core.runtime.ShadowService;

/**
 * @brief: 下载时使用的前台服务，展示下载进度通知
 */
public class DownLoadService extends ShadowService {
    private static final String TAG = "DownLoadService";

    private static final int NOTIFICATION_DOWNLOAD_ID = 1875;
    private static final String EXTRA_GAME_NAME = "EXTRA_GAME_NAME";
    private static final String EXTRA_MC_ICON = "EXTRA_MC_ICON";
    private static final String EXTRA_GAME_ICON = "EXTRA_GAME_ICON";
    private static final String EXTRA_DOWNLOAD_PROGRESS = "EXTRA_DOWNLOAD_PROGRESS";

    private String mGameName;
    private int mMcIcon;
    private int mGameIcon;
    private int mDownloadProgress;

    /**
     * Each call sends a fresh Intent, so repeated calls with new progress values reach the already
     * running service's onStartCommand.
     */
    public static void start(String gameName, int msIcon, int gameIcon, int progress) {
        GULog.i(TAG, "开始下载：" + gameName + ", " + progress);

        Context context = LibraryHelper.getAppContext();

        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra(EXTRA_GAME_NAME, gameName);
        intent.putExtra(EXTRA_GAME_ICON, gameIcon);
        intent.putExtra(EXTRA_MC_ICON, msIcon);
        intent.putExtra(EXTRA_DOWNLOAD_PROGRESS, progress);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * With false the notification is removed and foreground state ends, but the service keeps
     * running; true also stops it.
     */
    public void stop(boolean stopSelf) {
        stopForeground(true);
        if (stopSelf) {
            stopSelf();
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        GULog.i(TAG, "UfoCloudGameAllocationService onCreate");
        NotificationManagerHelper.getInstance().setDownLoadService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GULog.i(TAG, "UfoCloudGameAllocationService onStartCommand");

        mGameName = intent.getStringExtra(EXTRA_GAME_NAME);
        // A missing or empty name falls back to APP so the notification title is never blank.
        if (TextUtils.isEmpty(mGameName)) {
            mGameName = "APP";
        }
        int progress = intent.getIntExtra(EXTRA_DOWNLOAD_PROGRESS, 0);
        mGameIcon = intent.getIntExtra(EXTRA_GAME_ICON, 0);
        mMcIcon = intent.getIntExtra(EXTRA_MC_ICON, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Id 2 equals WDNotificationUtils.DOWNlOAD_NOTIFICATION_TYPE, the slot
            // sendLoadNotification and cancelLoadNotification use; a progress of 45 gives the text
            // 45% and a bar at 45 of 100.
            startForeground(2, WDNotificationUtils.getDownLoadNotificationBuilder(mGameName, progress + "%", mMcIcon, mGameIcon, progress,
                            null));
        }

        GULog.i(TAG, "开启前台通知：" + mGameName + ", " + progress);
        super.onStartCommand(intent, flags, startId);

        // Not sticky, so a killed process does not bring the service back without a new start
        // call.
        return Service.START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        GULog.d(TAG, "onDestroy()");
        stopForeground(true);
        super.onDestroy();
    }
}

/*
 * Shows a foreground notification for a cloud-game wait queue. The static start method packs the
 * game name, two icon resource ids and the queue position into an Intent and starts this service.
 * onStartCommand unpacks them and posts the notification, with the position in its title.
 */
package com.tencent.gamematrix.mc.app.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.dist.WDNotificationUtils;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.shadow.core.runtime.ShadowService;

public class CGWaitQueueService extends ShadowService {
    private static final String TAG = CGWaitQueueService.class.getSimpleName();

    /**
     * These extra keys are written by start and read back by onStartCommand. Renaming one side
     * alone would make the values arrive as defaults.
     */
    private static final String EXTRA_GAME_NAME = "EXTRA_GAME_NAME";
    private static final String EXTRA_MC_ICON = "EXTRA_MC_ICON";
    private static final String EXTRA_GAME_ICON = "EXTRA_GAME_ICON";
    private static final String EXTRA_WAIT_POS = "EXTRA_WAIT_POS";

    private String mGameName;
    private int mMcIcon;
    private int mGameIcon;

    public CGWaitQueueService() {
    }

    public static void start(String gameName, int mcIcon, int gameIcon, int waitPos) {
        GULog.i(TAG, "开始排队：" + gameName + ", " + waitPos);

        Context context = LibraryHelper.getAppContext();
        Intent intent = new Intent(context, CGWaitQueueService.class);
        intent.putExtra(EXTRA_GAME_NAME, gameName);
        intent.putExtra(EXTRA_GAME_ICON, gameIcon);
        intent.putExtra(EXTRA_MC_ICON, mcIcon);
        intent.putExtra(EXTRA_WAIT_POS, waitPos);

        // From API 26, a service started with startForegroundService must call startForeground
        // soon afterwards, and onStartCommand does so on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Only leaves the foreground state and removes its notification. It does not call stopSelf, so
     * the service itself is not ended here.
     */
    public void stop() {
        stopForeground(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GULog.i(TAG, "UfoCloudGameAllocationService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GULog.i(TAG, "UfoCloudGameAllocationService onStartCommand");

        mGameName = intent.getStringExtra(EXTRA_GAME_NAME);
        // A null or empty name falls back to "APP". The name is used only in log lines in this
        // class.
        if (TextUtils.isEmpty(mGameName)) {
            mGameName = "APP";
        }
        // A missing position reads as 0, so the title is then formatted with 0.
        int waitPos = intent.getIntExtra(EXTRA_WAIT_POS, 0);
        mGameIcon = intent.getIntExtra(EXTRA_GAME_ICON, 0);
        mMcIcon = intent.getIntExtra(EXTRA_MC_ICON, 0);

        // notification id 3 is used for the wait queue notification
        startForeground(3, WDNotificationUtils.getWaitQueueNotificationBuilder(
                getString(R.string.cloud_game_wait_queue_title, String.valueOf(waitPos)),
                getString(R.string.cloud_game_wait_queue_content),
                mMcIcon, mGameIcon, null));

        GULog.i(TAG, "排队开启前台通知：" + mGameName + ", " + waitPos);

        // START_NOT_STICKY means the system does not restart the service after its process is
        // killed unless new start requests are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        GULog.d(TAG, "onDestroy()");

        stopForeground(true);

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

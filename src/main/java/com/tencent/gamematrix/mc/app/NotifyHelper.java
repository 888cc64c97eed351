package com.tencent.gamematrix.mc.app;

import android.app.PendingIntent;
import android.content.Intent;

import com.tencent.gamematrix.gubase.dist.AppDistCb;
import com.tencent.gamematrix.gubase.dist.NotificationManagerHelper;
import com.tencent.gamematrix.gubase.dist.WDNotificationUtils;
import com.tencent.gamematrix.gubase.dist.controller.AppDistProfile;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;

/**
 * Registers the download notification callback with the shared notification helper; only types 0
 * (progress, to home) and 3 (install) post a notification, every other type does nothing here.
 */
public class NotifyHelper {
    public static void init() {
        NotificationManagerHelper.getInstance().init(new AppDistCb.IPushNotify() {
            @Override
            public void onShowDownLoadNotify(AppDistProfile appDistProfile, int progress, int nType) {
                switch (nType) {
                    case 0: { // 点击进入下载页
                        Intent deeplinkIntent = new Intent(LibraryHelper.getAppContext(), GmMcHomeActivity.class);
                        deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The PendingIntent built here is the progress notification's click.
                        // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any
                        // earlier intent for the same activity.
                        WDNotificationUtils.sendLoadNotification(appDistProfile.taskName, progress + "%", R.mipmap.icon_mc, R.mipmap.icon_game, progress,
                                PendingIntent.getActivity(LibraryHelper.getAppContext(), 0, deeplinkIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        break;
                    }
                    case 3: { // 点击进入安装页
                        Intent deeplinkIntent = new Intent(LibraryHelper.getAppContext(), GmMcInstallActivity.class);
                        // CLEAR_TASK together with NEW_TASK starts the install page in a fresh
                        // task, finishing whatever activities that task held before.
                        deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        WDNotificationUtils.sendNotification(appDistProfile.taskName, LibraryHelper.getAppContext().getString(R.string.game_app_install_dialog_content), R.mipmap.icon_mc, R.mipmap.icon_game,
                                PendingIntent.getActivity(LibraryHelper.getAppContext(), 0, deeplinkIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        break;
                    }
                }
            }
        });
    }
}

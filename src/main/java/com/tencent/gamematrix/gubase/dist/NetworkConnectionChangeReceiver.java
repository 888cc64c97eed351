/*
 * Broadcast receiver that reacts only to connectivity changes: when the active network is
 * connected it asks AppDistManager to resume the tasks waiting for a network, and otherwise it
 * only logs.
 */
package com.tencent.gamematrix.gubase.dist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.gamematrix.gubase.dist.controller.AppDistManager;
import com.tencent.gamematrix.gubase.log.api.GULog;

/**
 * @brief: 网络恢复时继续因断网而等待的下载任务
 */
public class NetworkConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkConnectionChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored, so registering this receiver for more
        // actions changes nothing.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            GULog.w(TAG, "is connected!");
            // Runs on every connected broadcast, so resumeWaitingDownLoadTask can be called
            // several times while the device stays online.
            AppDistManager.get(context).resumeWaitingDownLoadTask();
        } else {
            GULog.i(TAG, "net is not connect!");
        }
    }
}

/*
 * Listens for connectivity-change broadcasts and, when the active network reports connected, asks
 * the shared download manager to resume its waiting download tasks; otherwise it only logs the
 * state.
 */
package com.tencent.gamematrix.mc.host.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.tencent.gamematrix.gubase.log.api.GULog
import com.tencent.gamematrix.mc.host.download.McHostDownloadManager

class HostNetworkConnectionChangeReceiver : BroadcastReceiver() {
    private val TAG = "HostNetworkConnectionChangeReceiver"
    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, or a null intent, is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
            val connectMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectMgr.activeNetworkInfo
            if (networkInfo != null) {
                if (networkInfo.isConnected) {
                    GULog.w(TAG, "is connected!")
                    // Resuming happens before the network type is checked, so Wi-Fi, mobile and
                    // any other connected type all restart waiting tasks.
                    McHostDownloadManager.getInstance().resumeWaitingDownLoadTask()
                    // Types other than Wi-Fi and mobile fall through without logging.
                    when (networkInfo.type) {
                        ConnectivityManager.TYPE_WIFI -> {
                            GULog.w(TAG, " change net to wifi!")
                        }
                        ConnectivityManager.TYPE_MOBILE -> {
                            GULog.w(TAG, " change net to mobile!")
                        }
                    }
                } else {
                    GULog.i(TAG, "net is not connect!")
                }
            } else {
                // A null active network means there is no network at all, so nothing is resumed.
                GULog.e(TAG,  "当前没有网络连接，请确保你已经打开网络 ")
            }
        }
    }
}

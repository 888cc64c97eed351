/*
 * Turns a notification click into an install: onCreate passes false to the shared
 * DownloadController's click handler, logs the flag it returns, and finishes before any layout is
 * set, so nothing is ever shown.
 */
package com.tencent.gamematrix.mc.app;

import android.os.Bundle;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.shadow.core.runtime.ShadowActivity;

/**
 * Opened from the install notification of a downloaded game (NotifyHelper): hands the click to the
 * download controller, which installs the ready package, and closes.
 */
public class GmMcInstallActivity extends ShadowActivity {

    private static final String TAG = "GmMcInstallActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean started = DownloadController.getInstance(this).startGameClickDown(false);
        GULog.i(TAG, "install from notification, started: " + started);
        finish();
    }
}

/*
 * Entry point for the host app. `init` first sets up `GUBaseApi`, then the monitor reporter, then
 * registers `GUMonitorProviderImpl` under `GUMonitorProvider` in `GUApiManager`. `setUserId`,
 * `enableLog` and the device-info calls pass through to `GUBaseApi`, and `setUserId` also updates
 * the reporter. `GUBaseApi.init` must come first, because `GUMonitorReporter.init` reads its TDM
 * switch and app context.
 */
package com.tencent.gamematrix.gubase.firebase;

import android.content.Context;

import com.tencent.gamematrix.gubase.api.GUApiManager;
import com.tencent.gamematrix.gubase.api.GUBaseApi;
import com.tencent.gamematrix.gubase.api.GUBaseLog;
import com.tencent.gamematrix.gubase.api.GUUnifyDeviceInfo;
import com.tencent.gamematrix.gubase.api.provider.GUMonitorProvider;
import com.tencent.gamematrix.gubase.monitor.GUMonitorProviderImpl;
import com.tencent.gamematrix.gubase.monitor.GUMonitorReporter;

public class GUFirebase {
    public static void init(Context context, String appBizNo, String appChannel, String appSessionId, boolean isPublish) {
        GUBaseApi.init(context, appBizNo, appChannel, appSessionId, isPublish);
        GUMonitorReporter.init();
        GUApiManager.register(GUMonitorProvider.class, new GUMonitorProviderImpl());
    }

    public static void initUnifyDeviceInfo(boolean onlyDif, boolean hashId) {
        GUBaseApi.initUnifyDeviceInfo(onlyDif, hashId);
    }

    /**
     * Static synchronized locks on `GUFirebase.class`, so concurrent callers of this method run
     * one at a time.
     */
    synchronized
    public static GUUnifyDeviceInfo getUnifyDeviceInfo() {
        return GUBaseApi.getUnifyDeviceInfo();
    }

    public static void setUserId(String userId) {
        // The stored id is read back by `GUMonitorReporter` as the uid field of every report built
        // after this call.
        GUBaseApi.setAppUserId(userId);
        GUMonitorReporter.setUserId(userId);
    }

    public static void enableLog(boolean isDebug, final Logger logger) {
        GUBaseLog.enable(isDebug);
        // With a null logger only the debug switch changes, and whatever logger `GUBaseLog`
        // already had stays in place.
        if (logger == null) {
            return;
        }
        // Adapter that forwards each `GUBaseLog` level to the caller's `Logger` method of the same
        // name.
        GUBaseLog.setLogger(new GUBaseLog.Logger() {
            @Override
            public void v(String tag, String msg) {
                logger.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                logger.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                logger.i(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                logger.e(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                logger.w(tag, msg);
            }
        });
    }


    public static interface Logger {
        void v(String tag, String msg);
        void d(String tag, String msg);
        void i(String tag, String msg);
        void e(String tag, String msg);
        void w(String tag, String msg);
    }
}

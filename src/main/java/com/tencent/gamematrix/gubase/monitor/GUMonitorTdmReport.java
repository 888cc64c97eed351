/*
 * Holds an initialization flag that `init` sets. `reportData` does nothing before that flag is
 * set, and afterwards only logs the OAID and XID from `GUBaseApi`, whatever arguments it gets. The
 * activity lifecycle hooks have empty bodies.
 */
package com.tencent.gamematrix.gubase.monitor;

import android.content.Context;

import com.tencent.gamematrix.gubase.api.GUBaseApi;
import com.tencent.gamematrix.gubase.api.GUBaseLog;

import java.util.Map;

public class GUMonitorTdmReport {
    private static final String TDM_SRC_ID_GU = "20016";
    private static final String TDM_APP_KEY = "YOUR_TDM_APP_KEY";

    /**
     * Set by `init` and never reset; `reportData` checks it as its only gate.
     */
    private static boolean mInitialized = false;

    public static void init(Context appContext) {
        // Dereferences `appContext`, so a null context throws before the flag is set.
        GUBaseLog.i("GUMonitorTdmReport", "appContext: " + appContext.getClass().getName());
        mInitialized = true;
    }

    public static void onActivityStart() {
    }

    public static void onActivityStop() {
    }

    public static void onActivityResume() {
    }

    public static void onActivityPause() {
    }

    public static void onActivityDestroy() {
    }

    public static void onActivityRestart() {
    }

    /**
     * 数据上报接口，当前仅在初始化后打印设备标识日志
     *
     * @param srcId 表格登记信息技术编号
     * @param tbID  表格标识码
     * @param map   上报数据集合
     */
    public static void reportData(int srcId, String tbID, Map<String, String> map) {
        if (!mInitialized) {
            return;
        }
        GUBaseLog.i("GUMonitorTdmReport", "reportData: OAID " + GUBaseApi.getUnifyDeviceInfo().getOAID() + " | XID " + GUBaseApi.getUnifyDeviceInfo().getXID());
    }
}

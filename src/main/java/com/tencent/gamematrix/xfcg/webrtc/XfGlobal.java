/*
 * Holds process-wide static state: the application context, the host package name, and a shared
 * device-info object. The brand, model and SoC getters fill empty fields lazily, the first two
 * from Build and the SoC from a system property, and write the result back into that shared object
 * so later calls reuse it. The xid, qimei and oaid getters return stored values with no fallback.
 * None of the accessors synchronize.
 */
package com.tencent.gamematrix.xfcg.webrtc;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfClientDeviceInfo;
import com.tencent.gamematrix.xfcg.webrtc.utils.XfDeviceUtil;

/**
 * 全局变量
 */
public class XfGlobal {
    public static final String SHARD_PREFERENCE_NAME = "xfcg_shared_pref";

    /**
     * 设备相关信息
     */
    public static XfClientDeviceInfo sClientDeviceInfo = new XfClientDeviceInfo("", "",
            "", "","", "");

    /**
     * Application context.
     */
    private static Context sAppContext;
    /**
     * Host apk的包名
     */
    private static String sPackageName;

    /**
     *  设置Context
     */
    public static void setAppContext(Context appContext) {
        sAppContext = appContext;

        // The package name is captured together with the context, so getPackageName stays null
        // until setAppContext runs.
        sPackageName = appContext.getPackageName();
    }

    /**
     * @return Application context.
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * Host apk的包名
     */
    public static String getPackageName() {
        return sPackageName;
    }

    /**
     * 设备品牌
     */
    public static String getBrand() {
        // isEmpty treats both null and "" as missing; the Build value is then cached in the shared
        // device info, so a caller-supplied brand always takes precedence.
        if (TextUtils.isEmpty(sClientDeviceInfo.brand)) {
            sClientDeviceInfo.brand = Build.BRAND;
        }

        return sClientDeviceInfo.brand;
    }

    /**
     * 设备型号
     */
    public static String getModel() {
        if (TextUtils.isEmpty(sClientDeviceInfo.model)) {
            sClientDeviceInfo.model = Build.MODEL;
        }

        return sClientDeviceInfo.model;
    }

    /**
     * 设备SoC平台, 读取失败时为 "unknown"
     */
    public static String getSoC() {
        // An empty system property is replaced by "unknown". If reading it throws, the exception
        // is only logged and the field keeps its empty value, so the next call tries again.
        if (TextUtils.isEmpty(sClientDeviceInfo.soc)) {
            try {
                sClientDeviceInfo.soc = XfDeviceUtil.getSysProperty("ro.board.platform", "");
                if (TextUtils.isEmpty(sClientDeviceInfo.soc)) {
                    sClientDeviceInfo.soc = "unknown";
                }
            } catch (Exception e) {
                CGLog.e("getSoC: " + e);
            }
        }

        return sClientDeviceInfo.soc;
    }

    public static  String getXid() {

        // Returned as stored in the device info, with no default, so it can be empty.
        return sClientDeviceInfo.xid;
    }

    public static  String getQimei() {
        return sClientDeviceInfo.qimei;
    }

    public static String getOaid() {
        return sClientDeviceInfo.oaid;
    }
}

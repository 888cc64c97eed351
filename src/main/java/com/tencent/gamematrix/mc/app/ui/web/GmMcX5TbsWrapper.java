/*
 * Chooses the web engine at startup. With X5 enabled it lifts any forced system WebView, turns on
 * the private class loader setting and starts X5 initialisation, whose callbacks only log;
 * otherwise it forces the system WebView.
 */
package com.tencent.gamematrix.mc.app.ui.web;

import android.content.Context;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * X5内核加载的包装类, 统一X5初始化的一些操作
 */
public class GmMcX5TbsWrapper {

    /**
     * 初始化X5内核
     */
    public static void init(final Context context, boolean isUseX5) {
        GULog.i("X5", "start init X5, enableX5: " + isUseX5);
        if (isUseX5) {
            // Undoes any earlier switch to the system WebView so X5 can be used again.
            QbSdk.unForceSysWebView();

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("use_private_classloader", true);
            // The settings are passed before initX5Environment so they apply to this
            // initialisation.
            QbSdk.initTbsSettings(map);
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean arg0) {
                    // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                    GULog.i("X5", "onViewInitFinished X5 is success：" + arg0);
                }

                @Override
                public void onCoreInitFinished() {
                    GULog.i("X5", "loading X5 onCoreInitFinished：");
                }
            });
        } else {
            QbSdk.forceSysWebView();
        }
    }
}

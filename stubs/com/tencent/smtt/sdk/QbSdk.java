// Stand-in for the TBS (X5) web SDK: its set-up calls; there is no X5 core to load, so set-up reports that the
// system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    /**
     * Set and cleared but read nowhere here, since pages always use the system WebView; in TBS,
     * forcing it keeps WebView off the X5 core.
     */
    private static boolean sForceSysWebView;
    private static final Map<String, Object> sTbsSettings = new HashMap<>();

    public static synchronized void forceSysWebView() {
        sForceSysWebView = true;
    }

    public static synchronized void unForceSysWebView() {
        sForceSysWebView = false;
    }

    public static synchronized void initTbsSettings(Map<String, Object> settings) {
        sTbsSettings.putAll(settings);
    }

    /**
     * Answers on the calling thread: the core set-up is done, and the X5 view did not load
     * (false), so pages show in the system WebView.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }
}

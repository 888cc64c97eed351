/*
 * Holds one static application context. setAppContext prefers the given context's application
 * context and falls back to the context itself.
 */
package com.tencent.gamematrix.gmcg.base.helper;

import android.content.Context;

/**
 * The application context the SDK was initialised with (GmCgSdk.init).
 */
public class CGBaseHelper {

    /**
     * Null until setAppContext runs.
     */
    private static Context sAppContext;

    public static void setAppContext(Context context) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}

/*
 * Wraps SettingsCompat's overlay check, so plugin code asks through one place whether drawing over
 * other apps is allowed.
 */
package com.tencent.gamematrix.mc.common;

import android.content.Context;

import com.tencent.gamematrix.gubase.util.settings.SettingsCompat;

/** Checks of the special accesses the plugin asks for. */
public class GmMcRequestAccessUtils {

    /** Whether the app may show its floating window over other apps. */
    public static boolean checkFloatPermission(Context context) {
        return SettingsCompat.canDrawOverlays(context);
    }
}

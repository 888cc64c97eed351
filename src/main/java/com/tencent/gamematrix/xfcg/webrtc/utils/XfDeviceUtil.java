/*
 * Reads the GLES version from the system's device configuration.
 */
package com.tencent.gamematrix.xfcg.webrtc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Pair;

/**
 * Facts of this device that the renderer needs.
 */
public class XfDeviceUtil {

    /** The OpenGL ES version the device supports, as (major, minor). */
    public static Pair<Integer, Integer> getOpenGLESVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int version = am.getDeviceConfigurationInfo().reqGlEsVersion;
        // The high 16 bits hold the major version and the low 16 bits the minor. For example,
        // 0x00030002 gives (3, 2).
        return new Pair<>(version >> 16, version & 0xffff);
    }
}

/*
 * Shows a top toast with the application context, posting to the main looper so callers on any
 * thread can use it.
 */
package com.tencent.gamematrix.mc.app.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;

public class GmMcToastUtil {
    public static void show(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> GmMcTopToast.makeText(LibraryHelper.getAppContext(), msg, 0).show());
    }
}

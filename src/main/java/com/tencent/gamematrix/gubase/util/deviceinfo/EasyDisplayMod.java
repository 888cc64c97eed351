/*
 * Reports the screen size in pixels as a width x height string, read from the window manager's
 * default display.
 */
package com.tencent.gamematrix.gubase.util.deviceinfo;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕信息。
 */
public class EasyDisplayMod {

    private final Context mContext;

    public EasyDisplayMod(Context context) {
        mContext = context;
    }

    /**
     * 屏幕物理分辨率（含系统栏），"宽x高"，如 "1080x2340"
     */
    public String getResolution() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            // Used when there is no window manager: the app's resource metrics, which can leave
            // out the system bars and so be smaller than the real size.
            metrics = mContext.getResources().getDisplayMetrics();
        }
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}

/*
 * Adjusts an activity's window for a display cutout: on Android P and later by setting the
 * window's layoutInDisplayCutoutMode, on older systems by padding a given content view with the
 * notch size NotchUtils reports. One shared instance is created lazily through a holder class.
 */
package com.tencent.gamematrix.gubase.util.helper.notchscreen;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.gamematrix.gubase.util.util.NotchUtils;

/**
 * 刘海屏适配：内容画进刘海区域，或让内容避开刘海。刘海的检测与高度见 NotchUtils。
 */
public class NotchScreenHelper {

    /**
     * The JVM initializes the holder class on the first getInstance call, so creation is lazy and
     * thread-safe without locks.
     */
    private static class SingletonHolder {
        private static final NotchScreenHelper INSTANCE = new NotchScreenHelper();
    }

    private NotchScreenHelper() {
    }

    public static NotchScreenHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 允许窗口内容画进刘海区域（Android P 起的系统方式）。
     */
    public void setDisplayInNotch(Activity activity) {
        // Below P the call has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setCutoutMode(activity.getWindow(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
    }

    /**
     * 内容不使用刘海区域：Android P 起由系统把窗口排在刘海之外；更早的机型上，有刘海时给 contentView
     * 留出刘海的高度（横屏在左边，竖屏在上边）。
     */
    public void setDisplayNoUseNotch(Activity activity, View contentView) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P and later contentView is ignored, even when null.
            setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
            return;
        }
        if (contentView == null || !NotchUtils.isNotchPhone(window)) {
            return;
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The padding is set, not added: calling twice still leaves one notch height, and the
            // view's own left (or top) padding is replaced.
            contentView.setPadding(NotchUtils.getNotchHeightByLandscape(window), contentView.getPaddingTop(),
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        } else {
            contentView.setPadding(contentView.getPaddingLeft(), NotchUtils.getNotchHeight(window),
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
    }

    private void setCutoutMode(Window window, int mode) {
        // getAttributes hands back the window's params; setAttributes is what makes the changed
        // mode take effect.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = mode;
        window.setAttributes(lp);
    }
}

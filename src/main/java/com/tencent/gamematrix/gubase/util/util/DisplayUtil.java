/*
 * Converts between dp, sp and px using the display metrics' density and scaledDensity, reads the
 * screen size from the default display, and offers small view and drawable helpers. The upper-case
 * methods are shortcuts that take the context from LibraryHelper.getAppContext() and pass it to
 * the matching context-taking method. calculateNotchRect builds on getScreenWidth, getScreenHeight
 * and isPortrait to place a centered notch on the top or left edge. No state is kept between
 * calls.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;

import java.lang.reflect.Field;

public class DisplayUtil {

    /**
     * 获取当前屏幕宽度
     */
    public static int SCREEN_WIDTH() {
        return getScreenWidth(LibraryHelper.getAppContext());
    }

    /**
     * 获取当前屏幕高度
     */
    public static int SCREEN_HEIGHT() {
        return getScreenHeight(LibraryHelper.getAppContext());
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int DP2PX(float dpValue) {
        return DisplayUtil.dip2px(LibraryHelper.getAppContext(), dpValue);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int PX2DP(float pxValue) {
        return DisplayUtil.px2dip(LibraryHelper.getAppContext(), pxValue);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp(字体大小单位)
     */
    public static int PX2SP(float pxValue) {
        return px2sp(LibraryHelper.getAppContext(), pxValue);
    }

    /**
     * 根据手机的分辩率从 sp 的单位 转成为 px(像素)
     */
    public static int SP2PX(float spValue) {
        return sp2px(LibraryHelper.getAppContext(), spValue);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        GULog.i("display", "device density: " + scale);
        // Adding 0.5 before the int cast rounds to the nearest whole dp for positive input, e.g.
        // 100 px at density 3.0 gives 33.83 and then 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example 16 dp at density 3.0 gives 48.0 + 0.5, which truncates to 48 px; this method
        // does not log, unlike px2dip.
        return (int) (dpValue * scale + 0.5f);

    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so the same px value maps to fewer
        // sp when that setting is enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辩率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);

    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Returns 0 for a null context or a missing window service, so callers cannot tell a
        // failure from a zero-width screen.
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }

        wm.getDefaultDisplay().getMetrics(dm);
        GULog.i("display", "screen width: " + dm.widthPixels);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Unlike getScreenWidth, there is no null check here, so a null context or window manager
        // throws.
        wm.getDefaultDisplay().getMetrics(dm);
        GULog.i("display", "screen height: " + dm.heightPixels);
        return dm.heightPixels;
    }

    /**
     * 获取ScaledDensity (显示字体)
     */
    public static float getScaledDensity(Context context) {
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 去掉双引号
     */
    public static String deleteQuotation(String str) {
        // Strips one pair of enclosing double quotes, then one pair of single quotes inside them:
        // "\"'abc'\"" becomes abc, while "'abc'" without outer double quotes is left unchanged; a
        // null str throws.
        if (str.length() > 1 && str.substring(0, 1).equals("\"") && str.substring(str.length() - 1, str.length()).equals("\"")) {
            str = str.substring(1, str.length() - 1);
            if (str.length() > 1 && str.substring(0, 1).equals("'") && str.substring(str.length() - 1, str.length()).equals("'")) {
                str = str.substring(1, str.length() - 1);
            }
        }
        return str;
    }

    public static float getStatusBarHeight(Context context) {
        /**
         * 获取状态栏高度
         * */
        float statusBarHeight = 0;
        try {
            // Reads the status-bar dimension id from the platform's internal R.dimen class by
            // reflection; any failure leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object instance = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = (Integer) field.get(instance);
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int getActionBarHeight(Context context) {
        Rect rectgle = new Rect();
        return rectgle.top;
    }

    public static float getViewVisiblePercent(View view) {
        final int height = view.getHeight();
        Rect bounds = new Rect();
        if (view.getLocalVisibleRect(bounds)) {
            // The visible rect's height divided by the full height, e.g. 50 of 200 px visible
            // gives 0.25; a view that is not visible at all returns 0.
            return (bounds.bottom - bounds.top) / (float) height;
        }
        return 0;
    }

    /**
     * 如果View.getDrawable == null，会自动设置传入的res
     *
     * @param imageView：ImageView
     * @param res：如果ImageView.getDrawable为空，则把res设置到imageView
     * @param level：设置ImageView的Level
     */
    public static void setDrawableLevel(ImageView imageView, int res, int level) {
        Drawable drawable = imageView.getDrawable();
        // Only an ImageView without a drawable gets the resource set, so an existing drawable
        // keeps its own image and only its level is changed.
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(imageView.getContext(), res);
            imageView.setImageDrawable(drawable);
        }

        // ContextCompat can return null for the resource, so the level is applied only when a
        // drawable exists.
        if (drawable != null) {
            drawable.setLevel(level);
        }
    }

    /**
     * Same fallback as setDrawableLevel, but it returns the drawable, which can be null, instead
     * of setting a level.
     */
    public static Drawable getDrawable(ImageView imageView, int res) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(imageView.getContext(), res);
            imageView.setImageDrawable(drawable);
        }
        return drawable;
    }

    /**
     * 计算刘海区域
     */
    public static Rect calculateNotchRect(Context context, int notchWidth, int notchHeight) {
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        Rect rect = null;

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // Width and height come from the current orientation, so in landscape the screen height is
        // the short side and the notch lies along the left edge.
        if (isPortrait(context)) {
            // Centers the notch along the top edge: screen width 1080 with a notch 400 wide and 80
            // high gives left 340, right 740, top 0, bottom 80.
            left = (screenWidth - notchWidth) / 2;
            right = left + notchWidth;
            top = 0;
            bottom = notchHeight;
        } else {
            // In landscape notchWidth runs along the vertical axis: screen height 1080 gives top
            // 340 and bottom 740, and notchHeight 80 becomes the right edge.
            top = (screenHeight - notchWidth) / 2;
            bottom = top + notchWidth;
            left = 0;
            right = notchHeight;
        }

        rect = new Rect(left, top, right, bottom);
        return rect;
    }

    /**
     * 判断是否为竖屏
     */
    public static boolean isPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}

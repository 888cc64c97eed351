/*
 * Detects whether the window's screen has a display cutout and measures its size in pixels, so a
 * view can be padded clear of it. On API 28 and above both the detection and the size come from
 * the root window insets' DisplayCutout, and below API 26 they report no cutout. On API 26–27 they
 * fall back to vendor-specific probes chosen by DeviceUtils checks: reflection into system
 * classes, a system property, a package-manager feature, or resource and status-bar heights.
 * fitNotchScreen chains detection with the top-height lookup.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.tencent.gamematrix.gubase.log.api.GULog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NotchUtils {
    private static final String TAG = "NotchUtils";

    /**
     * 判断是否是刘海屏手机
     */
    public static boolean isNotchPhone(Window window) {
        if (window == null) {
            GULog.w(TAG, "window is null!");
            return false;
        }
        boolean flag = false;
        // getRootWindowInsets returns null while the decor view is not attached, so calling this
        // before the window is shown yields false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout != null) {
                   List<Rect>  boundingRects = cutout.getBoundingRects();
                   // A cutout whose bounding-rect list is empty still counts as no notch.
                   if(boundingRects != null && boundingRects.size() > 0){
                       flag = true;
                   }
                }
            }
            GULog.i(TAG, "over p version hasNotch: " + flag);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            GULog.i(TAG, "below O version hasNotch: " + flag);
            return false;
        } else {
            // API 26–27 path: each vendor branch probes in its own way, and flag stays false when
            // its probe fails or no branch matches.
            if (DeviceUtils.isHuawei()) {
                try {
                    ClassLoader cl = window.getContext().getClassLoader();
                    Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                    // The method is looked up and invoked reflectively; any failure is logged at
                    // debug level and leaves flag false.
                    flag = (boolean) get.invoke(HwNotchSizeUtil);
                } catch (ClassNotFoundException e) {
                    GULog.d(TAG, "hasNotchInScreen ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    GULog.d(TAG, "hasNotchInScreen NoSuchMethodException");
                } catch (Exception e) {
                    GULog.d(TAG, "hasNotchInScreen Exception");
                }
            } else if (DeviceUtils.isMiRom()) {
                // The property is read twice, with "0" as the default. The "unknown" value is
                // screened out before parsing, and only a parsed value of exactly 1 counts as a
                // notch.
                if (!"unknown".equals(DeviceUtils.getSysProperty("ro.miui.notch", "0"))) {
                    int result = Integer.parseInt(DeviceUtils.getSysProperty("ro.miui.notch", "0"));
                    if (result == 1) {
                        flag = true;
                    }
                }
            } else if (DeviceUtils.isOppo()) {
                // This branch relies solely on whether the system reports that feature name.
                flag = window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } else if (DeviceUtils.isVivo()) {
                ClassLoader classLoader = window.getContext().getClassLoader();
                try {
                    Class cls = classLoader.loadClass("android.util.FtFeature");
                    Method get = cls.getMethod("isFeatureSupport", int.class);
                    flag = (boolean) get.invoke(cls, 0x00000020);
                } catch (ClassNotFoundException e) {
                    GULog.d(TAG, "hasNotchInScreen ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    GULog.d(TAG, "hasNotchInScreen NoSuchMethodException");
                } catch (IllegalAccessException e) {
                    GULog.d(TAG, "hasNotchInScreen IllegalAccessException");
                } catch (InvocationTargetException e) {
                    GULog.d(TAG, "hasNotchInScreen InvocationTargetException");
                }
            }
        }
        return flag;
    }

    /**
     * 获取刘海屏高度
     */
    public static int getNotchHeight(Window window) {
        // On API 28 and above this returns the cutout's top safe inset, which is 0 when the cutout
        // is not along the top edge. Below API 26 it returns 0, and in between the vendor branches
        // mirror those in isNotchPhone.
        if (window == null) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout != null) {
                    return cutout.getSafeInsetTop();
                }
            }
            return 0;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return 0;
        }

        if (DeviceUtils.isHuawei()) {
            // ret starts as {0, 0}, so every exception path returns 0 through ret[1]; on success
            // the second element of the array from getNotchSize is returned.
            int[] ret = {0, 0};
            try {
                ClassLoader cl = window.getContext().getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                ret = (int[]) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                return ret[1];
            } catch (NoSuchMethodException e) {
                return ret[1];
            } catch (Exception e) {
                return ret[1];
            }
            return ret[1];
        } else if (DeviceUtils.isMiRom()) {
            // Uses the framework dimen notch_height when it exists; getIdentifier returns 0 when
            // the resource is absent, which leads to a height of 0.
            int resourceId = window.getContext().getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                return window.getContext().getResources().getDimensionPixelSize(resourceId);
            } else {
                return 0;
            }
        } else if (DeviceUtils.isOppo()) {
            // For these devices the status bar height is used as the notch height, truncated to
            // int.
            return (int) DisplayUtil.getStatusBarHeight(window.getContext());
        } else if (DeviceUtils.isVivo()) {
            return (int) DisplayUtil.getStatusBarHeight(window.getContext());
        }
        return 0;
    }
    
    /**
     * 获取刘海屏高度
     */
    public static int getNotchHeightByLandscape(Window window) {
        // Landscape variant: only the API 28+ path differs, reading the side insets. The API 26–27
        // fallbacks are the same as getNotchHeight's and still return a top-based value.
        if (window == null) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout != null) {
                    // For landscape the cutout sits on the left or right edge, so the larger side
                    // safe inset is used instead of the top.
                    return Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
                }
            }
            return 0;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return 0;
        }

        if (DeviceUtils.isHuawei()) {
            int[] ret = {0, 0};
            try {
                ClassLoader cl = window.getContext().getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                ret = (int[]) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                return ret[1];
            } catch (NoSuchMethodException e) {
                return ret[1];
            } catch (Exception e) {
                return ret[1];
            }
            return ret[1];
        } else if (DeviceUtils.isMiRom()) {
            int resourceId = window.getContext().getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                return window.getContext().getResources().getDimensionPixelSize(resourceId);
            } else {
                return 0;
            }
        } else if (DeviceUtils.isOppo()) {
            return (int) DisplayUtil.getStatusBarHeight(window.getContext());
        } else if (DeviceUtils.isVivo()) {
            return (int) DisplayUtil.getStatusBarHeight(window.getContext());
        }
        return 0;
    }

    /**
     * 适配刘海屏，把view往下移动一个刘海屏的高度
     */
    public static void fitNotchScreen(Window window, View view) {
        // Only the top padding is set, and left, right and bottom padding are reset to 0. The view
        // is untouched when no notch is detected, but it can still receive 0 top padding if
        // detection succeeds and the height lookup finds nothing.
        if (isNotchPhone(window)) {
            int height = getNotchHeight(window);
            view.setPadding(0, height, 0, 0);
        }
    }
}

/*
 * Resolves resource ids at runtime from a name and a type, always against the host application's
 * package name. Default ids for splash images and menu dialog animations live in public statics
 * that callers may replace. Lookups return 0, or null for views, when the application or context
 * is missing.
 */
package com.tencent.gamematrix.mc.host.whitelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.gamematrix.mc.host.GmMcHostApplication;
import com.tencent.gamematrix.mc.host.R;

public class McHostResourceId {

    public static int mGameIconResourceId = R.mipmap.icon_game;//启动屏游戏图标
    public static int mMcIconResourceId   = R.mipmap.icon_mc;//启动屏底部贴牌图标
    public static int mMcSplashLogoIconId   = R.mipmap.app_splash_logo;//贴牌启动屏五个图
    public static int mMcLaunchFragmentBgIconId   = R.mipmap.bg_img_launch;//启动屏背景版权图
    public static int mMenuDialogAnim = R.style.GmMcCgMenuDialogAnim;// 横屏菜单虚拟按键
    public static int mPortMenuDialogAnim = R.style.GmMcCgPortMenuDialogAnim;// 竖屏菜单虚拟按键

    public static int getMcHostResourceId(String valueName, String type) {
        // getIdentifier returns 0 when no resource matches, so an unknown name gives the same 0 as
        // a missing application.
        return GmMcHostApplication.getApp() != null ? GmMcHostApplication.getApp().getResources().getIdentifier(valueName, type, GmMcHostApplication.getApp().getPackageName()) : 0;
    }

    public static int getMcHostResourceIdWithContext(Context context, String valueName, String type) {
        // Resources come from the given context, but the package name still comes from the
        // application, so the application must already exist.
        return context != null ? context.getResources().getIdentifier(valueName, type, GmMcHostApplication.getApp().getPackageName()) : 0;
    }

    public static View getMcHostResourceView(String layoutName) {
        // Inflates with no parent view, so the root's layout params are not applied.
        return GmMcHostApplication.getApp() != null ? LayoutInflater.from(GmMcHostApplication.getApp()).inflate(getMcHostResourceId(layoutName, "layout"), null) : null;
    }

}

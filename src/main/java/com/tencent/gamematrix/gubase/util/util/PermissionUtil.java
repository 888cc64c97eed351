/*
 * Wraps runtime-permission requests and checks so callers can pass either a ShadowActivity or an
 * androidx Fragment as a plain Object. Any other type throws RuntimeException.
 * checkPermissionArray collects the permissions not yet granted, requests only those, and returns
 * true when none are missing. The user's answer arrives later in the caller's permission-result
 * callback, where verifyPermissions can test the grant array. The write-settings and overlay
 * helpers open the matching system screens instead.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.settings.SettingsCompat;
import com.tencent.shadow.core.runtime.ShadowActivity;
import com.tencent.shadow.core.runtime.UriConverter;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
 
    /**
     * Request codes are distinct single-bit values: 1, 2, 4, 8 and 16.
     */
    public static final int PERMISSION_REQUEST_CODE = 0X0001;
    public static final int PERMISSION_SETTING_REQ_CODE = 0X0002;
    public static final int PERMISSION_WRITE_EXTERANL_STORAGE_REQ_CODE = 0x0004;
    public static final int PERMISSION_READ_EXTERANL_STORAGE_REQ_CODE = 0x0008;
    public static final int PERMISSION_CAMREA_REQ_CODE = 0x0010;

    private static final String TAG = "PermissionUtil";
 
    public static void requestPermissions(Object cxt, String[] permissions, int reqCode) {
        if (cxt instanceof ShadowActivity) {
            ShadowActivity ctx = (ShadowActivity) cxt;
            ActivityCompat.requestPermissions(ctx, permissions, reqCode);
        }else if(cxt instanceof Fragment){
            Fragment fragment = (Fragment) cxt;
            fragment.requestPermissions(permissions,reqCode);
        } else {
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }
 
    public static void requestPermissions(Object cxt, String permission, int reqCode) {
        requestPermissions(cxt, new String[] {permission}, reqCode);
    }
 
    public static boolean shouldShowRequestPermissionRationale(Object cxt, String permission){
        if (cxt instanceof ShadowActivity) {
            ShadowActivity ctx = (ShadowActivity) cxt;
            return ActivityCompat.shouldShowRequestPermissionRationale(ctx,permission);
        }else if(cxt instanceof Fragment){
            Fragment fragment = (Fragment) cxt;
            return fragment.shouldShowRequestPermissionRationale(permission);
        } else {
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }
 
    /**
     * 检查权限
     *
     * @param cxt        上下文
     * @param permission 需要检查的权限
     */
    public static boolean checkSelfPermission(Object cxt, String permission) {
        if (cxt instanceof ShadowActivity) {
            ShadowActivity ctx = (ShadowActivity) cxt;
            return  ActivityCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED ? false:true;
        }else if(cxt instanceof  Fragment){
            Fragment frag = (Fragment) cxt;
            // For a fragment the check goes through its host activity, so the fragment must be
            // attached when this is called.
            return  ActivityCompat.checkSelfPermission(frag.getActivity(), permission) != PackageManager.PERMISSION_GRANTED ? false:true;
        }else {
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }
 
    /**
     * 检查所有权限，返回未授予的权限
     */
    private static String[] checkSelfPermissionArray(Object cxt,String[] permissions) {
        // Keeps the input order. For example, {CAMERA, RECORD_AUDIO} with only CAMERA granted
        // yields {RECORD_AUDIO}, and an empty input yields an empty array.
        final List<String> denyPermissions = new ArrayList<>();
        for (String per : permissions) {
            boolean result = checkSelfPermission(cxt, per);
            if (!result) {
                denyPermissions.add(per);
            }
        }
        return denyPermissions.toArray(new String[denyPermissions.size()]);
    }
    
    /**
     * @param cxt             当前上下文
     * @param requestCode     请求码
     * @param requestAllArray 请求所有权限
     */
    public static boolean checkPermissionArray(Object cxt,
                                            String[] requestAllArray,
                                            int requestCode) {
        String[] denyPermissions = checkSelfPermissionArray(cxt,requestAllArray);
        if (denyPermissions.length > 0) {
            // Requests only the missing permissions and returns false at once, without waiting for
            // the user's answer.
            requestPermissions(cxt, denyPermissions, requestCode);
            return false;
        } else {
            return  true;
        }
    }
 
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array counts as not granted, which covers a request that was interrupted before
        // the user answered.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
 
    /**
     * 去设置系统权限
     *
     */
    public static boolean checkSettingSystemPermission(Object cxt,int requestCode) {
        // When writing system settings is not allowed, this opens the manage-write-settings screen
        // for this package, for result under requestCode, and returns false. A return of true
        // means writing is already allowed. Settings.System.canWrite needs API 23.
        if (cxt instanceof  ShadowActivity) {
            ShadowActivity ctx = (ShadowActivity) cxt;
            boolean canWrite = Settings.System.canWrite(ctx);
            if (!canWrite) {
                Log.i(TAG, "Setting not permission");
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(UriConverter.parse("package:" + ctx.getPackageName()));
                ctx.startActivityForResult(intent, requestCode);
                return false;
            }
        }else if(cxt instanceof Fragment){
            Fragment ctx = (Fragment) cxt;
            boolean canWrite = Settings.System.canWrite(ctx.getContext());
            if (!canWrite) {
                Log.i(TAG, "Setting not permission");
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(UriConverter.parse("package:" + ctx.getContext().getPackageName()));
                ctx.startActivityForResult(intent, requestCode);
                return false;
            }
        }else {
            throw new RuntimeException("cxt is net a activity or fragment");
        }

        return true;
    }
 

    /**
     * The overlay check and the overlay settings screen are delegated to SettingsCompat. A failure
     * to open the screen is only logged.
     */
    public static boolean checkSettingAlertPermission(Context context) {
        return SettingsCompat.canDrawOverlays(context);
    }

    public static void manageSettingAlertPermission(Context context) {
        try{
            SettingsCompat.manageDrawOverlays(context);
        }catch (Exception e){
            GULog.e("ufo", "打开悬浮窗权限页出错：" + e);
        }
    }
    
}

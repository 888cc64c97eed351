/*
 * Issues runtime permission requests for one activity and tells which ones the system will still
 * prompt for. directRequestPermissions marks each permission as asked through
 * SharedPreferencesUtil before calling the system. getHiddenPermissions combines that mark with
 * the grant state and shouldShowRequestPermissionRationale, which on its own is false both for a
 * never-asked permission and for one denied with "don't ask again". showRationaleDialog leads
 * either into directRequestPermissions or to a denial report.
 */
package com.tencent.gamematrix.gubase.util.easypermissions.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.util.easypermissions.EasyPermissions;
import com.tencent.gamematrix.gubase.util.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests for one host activity. It remembers which permissions it has asked
 * for, so a permission that the system no longer shows a prompt for ("hidden": denied with "don't
 * ask again") can be told apart from one never asked.
 */
public class PermissionHelper {

    /**
     * One key per permission name; once set, the mark stays, as nothing here clears it.
     */
    private static final String KEY_REQUESTED_PREFIX = "easypermissions.requested.";

    private final Activity mHost;

    private PermissionHelper(Activity host) {
        mHost = host;
    }

    public static PermissionHelper newInstance(Activity host) {
        return new PermissionHelper(host);
    }

    /**
     * 直接弹出系统权限请求，结果回到宿主的 onRequestPermissionsResult
     */
    public void directRequestPermissions(int requestCode, String... perms) {
        for (String perm : perms) {
            // Marked before the system request so a later getHiddenPermissions counts it as asked,
            // whatever the user answers.
            SharedPreferencesUtil.put(mHost, KEY_REQUESTED_PREFIX + perm, true);
        }
        ActivityCompat.requestPermissions(mHost, perms, requestCode);
    }

    /**
     * True when the system asks for an explanation for any of perms, i.e. the user denied it
     * before without "don't ask again".
     */
    public boolean shouldShowRationale(String... perms) {
        for (String perm : perms) {
            // A single permission that needs an explanation makes the whole set need one.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mHost, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Permissions of perms that are not granted, were asked for before, and get no system prompt
     * any more.
     */
    public List<String> getHiddenPermissions(String... perms) {
        List<String> hidden = new ArrayList<>();
        for (String perm : perms) {
            // All three must hold: a granted permission is never hidden, a never-asked one has no
            // mark, and one with a rationale due will still prompt. Example: asked once and denied
            // with "don't ask again" means not granted, marked, and no rationale, so it is hidden.
            if (ContextCompat.checkSelfPermission(mHost, perm) != PackageManager.PERMISSION_GRANTED
                    && (Boolean) SharedPreferencesUtil.get(mHost, KEY_REQUESTED_PREFIX + perm, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(mHost, perm)) {
                hidden.add(perm);
            }
        }
        return hidden;
    }

    /**
     * Shows the rationale; OK goes on to the system request, Cancel reports perms as denied to a
     * host that implements PermissionCallbacks.
     */
    public void showRationaleDialog(String rationale, final int requestCode, final String... perms) {
        // Not cancelable, so the user must press OK or Cancel; back or a touch outside does not
        // dismiss it.
        new AlertDialog.Builder(mHost)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> directRequestPermissions(requestCode, perms))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    // Cancel skips onRequestPermissionsResult and calls the host directly with
                    // every permission in perms as denied; a host without PermissionCallbacks
                    // hears nothing.
                    if (mHost instanceof EasyPermissions.PermissionCallbacks) {
                        ((EasyPermissions.PermissionCallbacks) mHost).onPermissionsDenied(requestCode, Arrays.asList(perms));
                    }
                })
                .show();
    }
}

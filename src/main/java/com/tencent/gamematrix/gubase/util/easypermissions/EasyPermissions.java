/*
 * Wraps the Android runtime permission flow around PermissionHelper. Each requestPermissions
 * overload first checks hasPermissions; if everything is granted, it feeds a made-up all-granted
 * result through onRequestPermissionsResult to the host. Otherwise it chooses among a rationale
 * dialog, an explanation left to the caller, and the system prompt. The host must forward its own
 * onRequestPermissionsResult here so the granted and denied lists reach every PermissionCallbacks
 * receiver, and the spKey overload keeps the time of each ask so it stays quiet for 48 hours.
 */
package com.tencent.gamematrix.gubase.util.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.util.easypermissions.helper.PermissionHelper;
import com.tencent.gamematrix.gubase.util.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、带说明的请求、结果分发。
 */
public class EasyPermissions {

    /**
     * 48 h x 60 min x 60 s x 1000 ms = 172,800,000 ms.
     */
    private static final long DENIED_QUIET_PERIOD_MS = 48L * 60 * 60 * 1000;
    /**
     * Appended to the caller's spKey, so each spKey keeps its own ask time.
     */
    private static final String KEY_REQUEST_TIME_SUFFIX = ".request.time";

    /**
     * Receives the results that onRequestPermissionsResult sorts into granted and denied.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * For requestPermissions with an spKey.
     */
    public interface RequestPermissionsListener {
        /**
         * Some permissions get no system prompt any more; only the app settings page can grant them.
         */
        void onExistHiddenPermissions(String... permissions);

        /**
         * The permissions were asked for under this spKey less than 48 hours ago and are still not
         * granted, so nothing is asked now.
         */
        void onPermissionDeniedWithIn48Hours();
    }

    /**
     * For requestPermissions with a rationale decided by the caller.
     */
    public interface ReqPermissionsListener {
        /**
         * Called instead of the system prompt so the caller can explain first; the caller goes on
         * with permissionHelper.directRequestPermissions, or sends the user to the settings page
         * when hasHiddenPermission.
         */
        void beforeRequestPermission(PermissionHelper permissionHelper, boolean hasHiddenPermission);

        /**
         * No explanation was wanted and the system would show no prompt.
         */
        void onPermissionRequestNotHandled();
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Before Android 6.0, permissions are granted at install, so there is nothing to ask at
        // run time; an empty perms also gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the user denied some of perms before (without "don't ask again").
     */
    public static boolean somePermissionDenied(Activity host, String... perms) {
        return PermissionHelper.newInstance(host).shouldShowRationale(perms);
    }

    /**
     * Already granted: reported as granted at once. Otherwise the rationale is shown first when the
     * user denied before, then the system prompt.
     */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        // The host hears of an already-granted request through the same callbacks as a real
        // result, and only when it implements PermissionCallbacks.
        if (hasPermissions(host, perms)) {
            notifyAlreadyHasPermissions(host, requestCode, perms);
            return;
        }
        PermissionHelper helper = PermissionHelper.newInstance(host);
        // A rationale is due only after an earlier plain denial; a first ask, or one after "don't
        // ask again", goes straight to the system, which shows no prompt in the latter case.
        if (helper.shouldShowRationale(perms)) {
            helper.showRationaleDialog(rationale, requestCode, perms);
        } else {
            helper.directRequestPermissions(requestCode, perms);
        }
    }

    /**
     * Already granted: reported as granted at once. With showRationale the listener explains and
     * requests; without it the system prompt comes at once, unless a permission is hidden, which
     * goes to onPermissionRequestNotHandled.
     */
    public static void requestPermissions(Activity host, ReqPermissionsListener listener, boolean showRationale,
                                          int requestCode, String... perms) {
        if (hasPermissions(host, perms)) {
            notifyAlreadyHasPermissions(host, requestCode, perms);
            return;
        }
        PermissionHelper helper = PermissionHelper.newInstance(host);
        // Computed before the branch so the listener learns whether only the settings page can
        // still grant the request.
        boolean hasHiddenPermission = !helper.getHiddenPermissions(perms).isEmpty();
        if (showRationale) {
            listener.beforeRequestPermission(helper, hasHiddenPermission);
        } else if (hasHiddenPermission) {
            listener.onPermissionRequestNotHandled();
        } else {
            helper.directRequestPermissions(requestCode, perms);
        }
    }

    /**
     * Already granted: reported as granted at once. Asked under spKey less than 48 hours ago:
     * onPermissionDeniedWithIn48Hours. Hidden permissions: onExistHiddenPermissions. Otherwise the
     * request goes on as with a rationale. The time of each ask is kept under spKey.
     */
    public static void requestPermissions(Activity host, int requestCode, String spKey, String rationale,
                                          RequestPermissionsListener listener, String... perms) {
        if (hasPermissions(host, perms)) {
            notifyAlreadyHasPermissions(host, requestCode, perms);
            return;
        }
        String timeKey = spKey + KEY_REQUEST_TIME_SUFFIX;
        // 0 means no ask has been stored under this key, which skips the quiet period.
        long lastRequestTime = (Long) SharedPreferencesUtil.get(host, timeKey, 0L);
        long now = System.currentTimeMillis();
        // Example: an ask 47 hours ago gives 169,200,000 ms, which is under 172,800,000, so the
        // listener hears onPermissionDeniedWithIn48Hours; after 49 hours the request goes on.
        if (lastRequestTime > 0 && now - lastRequestTime < DENIED_QUIET_PERIOD_MS) {
            listener.onPermissionDeniedWithIn48Hours();
            return;
        }
        // The time is stored before the hidden check, so finding hidden permissions also starts a
        // new 48-hour window.
        SharedPreferencesUtil.put(host, timeKey, now);
        List<String> hidden = PermissionHelper.newInstance(host).getHiddenPermissions(perms);
        if (!hidden.isEmpty()) {
            listener.onExistHiddenPermissions(hidden.toArray(new String[0]));
            return;
        }
        // From here the flow is that of the rationale overload; its hasPermissions check runs
        // again and is still false.
        requestPermissions(host, rationale, requestCode, perms);
    }

    /**
     * Sorts a request result into granted and denied and tells each receiver that implements
     * PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A result shorter than permissions counts the missing entries as denied; an empty
            // grantResults, as the system gives when a request is interrupted, puts every
            // permission in denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that do not implement PermissionCallbacks are passed over; a receiver hears
        // only the non-empty lists, so an all-granted result makes no onPermissionsDenied call.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    private static void notifyAlreadyHasPermissions(Activity host, int requestCode, String... perms) {
        int[] grantResults = new int[perms.length];
        for (int i = 0; i < grantResults.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }
        // The host is the only receiver, so nothing but the host is told of an already-granted
        // request.
        onRequestPermissionsResult(requestCode, perms, grantResults, host);
    }
}

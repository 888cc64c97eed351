/*
 * Obtains the advertising identifier from a vendor system service over a bound binder. fetchOaid
 * first checks that the identifier package is installed with a version code of at least 1. It then
 * binds to a fixed component and action through ServiceGetter. The result arrives later in
 * fetchOaidFromBinder, which passes the app's package name and a SHA-1 hex digest of its first
 * signing certificate to the service. Package lookups go through queryPackageInfo.
 */
package com.belmeno.mgpa.token.devicetoken.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.belmeno.mgpa.token.devicetoken.DeviceTokenResult;
import com.belmeno.mgpa.token.devicetoken.IDeviceTokenGetter;
import com.belmeno.mgpa.token.devicetoken.aidl.oppo.OppoOpenIdInterface;
import com.belmeno.mgpa.token.devicetoken.util.Logger;
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;

import java.security.MessageDigest;

public class OppoServiceGetter extends ServiceGetter{

    public OppoServiceGetter(Context  context, IDeviceTokenGetter getter){
        super(context, getter);

    }

    private void fetchOaidFromBinder(IBinder service) {
        try {
            // The signature hash may be null if the signature lookup or digest failed, and it is
            // passed to the service unchanged.
            String oaid = OppoOpenIdInterface.asInterface(service).getOpenId(context.getPackageName(), getSignatureHash(), "OUID");
            if (TextUtils.isEmpty(oaid)) {
                getter.onComplete(DeviceTokenResult.OAID_GET_NULL, null);
            } else {
                getter.onComplete(DeviceTokenResult.SUCCESS, oaid);
            }
        } catch (Exception e) {
            Logger.error("get device id exception!", e);
            getter.onComplete(DeviceTokenResult.OAID_GET_EXCEPTION, null);
        }
    }

    private String getSignatureHash() {
        String pkn = context.getPackageName();
        Signature[] ss = null;
        try {
            ss = queryPackageInfo(context.getPackageManager(), pkn, PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String hash = null;
        // Only the first signature is hashed. With no signatures or a failed lookup, the method
        // returns null.
        if (ss != null && ss.length > 0) {

            byte[] signature = ss[0].toByteArray();

            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");

                byte[] digest = md.digest(signature);
                StringBuilder hexString = new StringBuilder();
                for (byte b : digest) {
                    // OR-ing with 256 forces a three-digit hex string whose last two digits are
                    // the byte, so every byte yields exactly two lowercase digits. For example,
                    // 0x0a gives 266, "10a", then "0a", and -1 gives 511, "1ff", then "ff". A
                    // 20-byte SHA-1 digest becomes 40 characters.
                    hexString.append(Integer.toHexString(b & 0xff | 256).substring(1, 3));
                }
                hash = hexString.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return hash;
    }

    private boolean isOppoSupported() {
        boolean result = false;

        try {
            PackageManager pm = context.getPackageManager();

            if (pm == null) {
                return false;
            }


            PackageInfo pi = queryPackageInfo(pm, "com.heytap.openid", 0);

            if (pi == null) {
                return false;
            }

            // getLongVersionCode exists from API 28, so older platforms read the int versionCode
            // field instead.
            long verCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;

            // Any installed version with code 1 or higher counts as supported. A null package
            // result or an exception from the lookup leaves the result false.
            if (verCode >= 1) {
                result = true;
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * The intent names both an explicit component and an action for the identifier service.
     */
    private Intent buildOppoIntent() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService");
        intent.setComponent(componentName);
        intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");

        return intent;
    }

    // The package manager argument is not used; the lookup goes through the plugin runtime.
    public static PackageInfo queryPackageInfo(PackageManager receiver, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return PackageManagerInvokeRedirect.getPackageInfo(OppoServiceGetter.class.getClassLoader(), packageName, flags);
    }

    public void fetchOaid() {
        if (!isOppoSupported()) {
            Logger.debug("This device is not support for getting oppo device id.");
            getter.onComplete(DeviceTokenResult.VENDOR_NOT_SUPPORT, null);
            return;
        }

        // The result is reported asynchronously once the connection is established. A refused bind
        // is reported by bindVendorService itself.
        bindVendorService(buildOppoIntent(), new ServiceConnectedCallback() {
            @Override
            public void onBound(IBinder service) {
                fetchOaidFromBinder(service);
            }
        });
    }
}

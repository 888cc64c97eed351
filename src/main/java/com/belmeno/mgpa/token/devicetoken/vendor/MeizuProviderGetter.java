/*
 * Reads the device's advertising identifier from a vendor content provider and reports it through
 * the shared callback. fetchOaid queries the provider and maps each outcome to its own result
 * code: a missing cursor, an empty cursor or an empty value. It closes the cursor in the finally
 * block. The provider presence check only feeds a debug log, and the query runs whatever it
 * returns.
 */
package com.belmeno.mgpa.token.devicetoken.vendor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.belmeno.mgpa.token.devicetoken.DeviceTokenResult;
import com.belmeno.mgpa.token.devicetoken.IDeviceTokenGetter;
import com.belmeno.mgpa.token.devicetoken.util.Logger;
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;
import com.tencent.shadow.core.runtime.UriConverter;

/**
 * 魅族
 */
public class MeizuProviderGetter extends BaseGetter{

    public MeizuProviderGetter(Context  context, IDeviceTokenGetter getter){
        super(context, getter);
    }

    /**
     * 判断认证服务端是否存在
     */
    private boolean isProviderPresent() {
        // Stays false when the lookup returns null or throws, so any failure reads as absent.
        boolean result = false;

        try {
            if (queryProviderInfo(context.getPackageManager(), "com.meizu.flyme.openidsdk", 0) != null) {
                result = true;
            }

        } catch (Exception ignored) {
        }

        return result;
    }

    // The package manager argument is not used; the lookup goes through the plugin runtime.
    public static ProviderInfo queryProviderInfo(PackageManager receiver, String authority, int flags) {
        return PackageManagerInvokeRedirect.resolveContentProvider(MeizuProviderGetter.class.getClassLoader(), authority, flags);
    }

    public void fetchOaid() {
        Uri uri = UriConverter.parse("content://com.meizu.flyme.openidsdk/");
        Cursor cursor = null;
        try {

            Logger.debug("the device support to get id: " + isProviderPresent());
            // The single selection argument names the value requested. A null cursor means no
            // provider answered, which is reported as VENDOR_NOT_SUPPORT.
            cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);


            if (cursor == null) {
                getter.onComplete(DeviceTokenResult.VENDOR_NOT_SUPPORT, null);
                return;
            }
            if (!cursor.moveToFirst()) {
                getter.onComplete(DeviceTokenResult.OAID_GET_NULL, null);
                return;
            }
            // getColumnIndex gives -1 when the column is absent. Any exception from reading the
            // value falls to the catch and is reported as OAID_GET_EXCEPTION.
            String oaid = cursor.getString(cursor.getColumnIndex("value"));
            if (TextUtils.isEmpty(oaid)) {
                getter.onComplete(DeviceTokenResult.OAID_GET_NULL, null);
                return;
            }
            // Success is reported before the code and expiry columns are read, and those two
            // values go only to the debug log.
            getter.onComplete(DeviceTokenResult.SUCCESS, oaid);

            int code = cursor.getInt(cursor.getColumnIndex("code"));
            long expires = cursor.getLong(cursor.getColumnIndex("expired"));
            Logger.debug("get device info code: %d, expired: %l", code, expires);
        } catch (Exception e) {
            Logger.error("get device id exception.", e);
            getter.onComplete(DeviceTokenResult.OAID_GET_EXCEPTION, null);
        } finally {
            // Closing here covers the early returns as well as the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

/*
 * Reads the advertising identifier from a vendor content provider path and reports the outcome
 * through the shared callback. fetchOaid queries the provider and treats a null cursor as
 * VENDOR_NOT_SUPPORT. An empty cursor or a blank "value" becomes OAID_GET_NULL. The cursor is
 * closed on every path. The support check combines the API level with a system property but only
 * feeds a debug log.
 */
package com.belmeno.mgpa.token.devicetoken.vendor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.belmeno.mgpa.token.devicetoken.DeviceTokenResult;
import com.belmeno.mgpa.token.devicetoken.IDeviceTokenGetter;
import com.belmeno.mgpa.token.devicetoken.util.DeviceUtils;
import com.belmeno.mgpa.token.devicetoken.util.Logger;
import com.tencent.shadow.core.runtime.UriConverter;

/**
 * vivo
 */
public class VivoProviderGetter extends BaseGetter {

    public VivoProviderGetter(Context context, IDeviceTokenGetter getter){
        super(context, getter);
    }

    private boolean isIdentifierSupported() {
        boolean isRet = false;

        // Below API 28 the identifier is treated as unsupported without reading the property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }

        String support = DeviceUtils.getSystemProperty("persist.sys.identifierid.supported", "");

        // Only the exact string "1" counts, so the empty default, "0" or any other value gives
        // false.
        if (!TextUtils.isEmpty(support) && support.equals("1")) {
            isRet = true;
        }
        return isRet;
    }

    public void fetchOaid() {
        Cursor cursor = null;
        try {

            Logger.debug("the device support to get id: " + isIdentifierSupported());

            Uri uri = UriConverter.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

            cursor = context.getContentResolver().query(
                    uri,
                    null,
                    null,
                    null,
                    null);


            if (cursor == null) {
                getter.onComplete(DeviceTokenResult.VENDOR_NOT_SUPPORT, null);
                return;
            }
            // moveToNext on a fresh cursor moves to the first row, so false here means the result
            // set is empty.
            if (!cursor.moveToNext()) {
                getter.onComplete(DeviceTokenResult.OAID_GET_NULL, null);
                return;
            }
            String deviceId = cursor.getString(cursor.getColumnIndex("value"));
            if (TextUtils.isEmpty(deviceId)) {
                getter.onComplete(DeviceTokenResult.OAID_GET_NULL, null);
                return;
            }
            getter.onComplete(DeviceTokenResult.SUCCESS, deviceId);
        } catch (Exception e) {
            // Exceptions from the query or the column reads end here and are reported as
            // OAID_GET_EXCEPTION.
            Logger.error("get device id exception.", e);
            getter.onComplete(DeviceTokenResult.OAID_GET_EXCEPTION, null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}

/*
 * Asks a vendor content provider for the advertising identifier by calling its "getOAID" method
 * and reports the outcome through the shared callback. The provider client is released right after
 * the call, before the returned bundle is inspected, so later branches work only on the bundle. A
 * bundle with code 0 and a non-empty "id" is success. Any other code, a null bundle or a thrown
 * exception becomes OAID_GET_EXCEPTION. An API level below 17 or an unavailable provider becomes
 * VENDOR_NOT_SUPPORT.
 */
package com.belmeno.mgpa.token.devicetoken.vendor;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.belmeno.mgpa.token.devicetoken.DeviceTokenResult;
import com.belmeno.mgpa.token.devicetoken.IDeviceTokenGetter;
import com.belmeno.mgpa.token.devicetoken.util.Logger;
import com.tencent.shadow.core.runtime.UriConverter;

/**
 * 努比亚
 */
public class NubiaProviderGetter extends BaseGetter {
    public NubiaProviderGetter(Context context, IDeviceTokenGetter getter){
        super(context, getter);
    }

    public void fetchOaid() {
        try {
            if (Build.VERSION.SDK_INT < 17) {
                Logger.debug("not support, the device os version is too low.");
                getter.onComplete(DeviceTokenResult.VENDOR_NOT_SUPPORT, null);
                return;
            }
            Uri uri = UriConverter.parse("content://cn.nubia.identity/identity");


            // A null client means no provider is registered for this authority, which the final
            // else branch handles.
            ContentProviderClient contentClient = context.getContentResolver().acquireContentProviderClient(uri);
            if (contentClient != null) {
                Bundle bundle = contentClient.call("getOAID", null, null);
                // ContentProviderClient.close exists from API 24, and older platforms only offer
                // release, so the branch picks whichever the running platform has.
                if (Build.VERSION.SDK_INT >= 24) {
                    contentClient.close();
                } else {
                    contentClient.release();
                }
                if (bundle != null) {
                    // A missing code defaults to -1 and takes the failure branch like any non-zero
                    // code. For example, a bundle holding only "id" is still reported as
                    // OAID_GET_EXCEPTION.
                    int code = bundle.getInt("code", -1);
                    if (code == 0) {
                        String oaid = bundle.getString("id");
                        if (TextUtils.isEmpty(oaid)) {
                            getter.onComplete(DeviceTokenResult.OAID_GET_NULL, null);
                        } else {
                            getter.onComplete(DeviceTokenResult.SUCCESS, oaid);
                        }
                    } else {
                        Logger.debug("get device id failed, msg: " + bundle.getString("message"));
                        getter.onComplete(DeviceTokenResult.OAID_GET_EXCEPTION, null);
                    }
                } else {
                    Logger.debug("get device id failed, bundle is null!.");
                    getter.onComplete(DeviceTokenResult.OAID_GET_EXCEPTION, null);
                }
            } else {
                Logger.debug("the device get id failed, uri get null.");
                getter.onComplete(DeviceTokenResult.VENDOR_NOT_SUPPORT, null);
            }
        } catch (Exception e) {
            Logger.error("get device id exception.", e);
            getter.onComplete(DeviceTokenResult.OAID_GET_EXCEPTION, null);
        }
    }
}

/*
 * Obtains the advertising identifier from a vendor system service over a binder. fetchOaid checks
 * that the service package is installed and binds to its explicit component through ServiceGetter.
 * Once connected, fetchOaidFromBinder reads the identifier and reports success, an empty value or
 * an exception through the shared callback.
 */
package com.belmeno.mgpa.token.devicetoken.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.belmeno.mgpa.token.devicetoken.DeviceTokenResult;
import com.belmeno.mgpa.token.devicetoken.IDeviceTokenGetter;
import com.belmeno.mgpa.token.devicetoken.aidl.samsung.SamsungDeviceIdInterface;
import com.belmeno.mgpa.token.devicetoken.util.DeviceUtils;
import com.belmeno.mgpa.token.devicetoken.util.Logger;

/**
 * 三星
 */
public class SamsungServiceGetter extends  ServiceGetter {

    public SamsungServiceGetter(Context  context, IDeviceTokenGetter getter){
        super(context, getter);
    }

    private void fetchOaidFromBinder(IBinder service) {
        try {
            // Any exception from the interface conversion or the remote call is caught below and
            // reported as OAID_GET_EXCEPTION.
            String oaid = SamsungDeviceIdInterface.asInterface(service).getOaid();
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


    public void fetchOaid() {
        // A missing service package is reported as VENDOR_NOT_SUPPORT without attempting a bind.
        if(!DeviceUtils.isPackageInstalled(this.context, "com.samsung.android.deviceidservice")) {
            Log.d("MTGPA_IDGetter", "This device is not support for getting device id.");
            getter.onComplete(DeviceTokenResult.VENDOR_NOT_SUPPORT, null);
            return;
        }
        Intent intent = new Intent();
        // No action is set, so the explicit component alone selects the service.
        intent.setComponent(new ComponentName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"));
        bindVendorService(intent, new ServiceConnectedCallback() {
            @Override
            public void onBound(IBinder service) {
                fetchOaidFromBinder(service);
            }
        });
    }
}

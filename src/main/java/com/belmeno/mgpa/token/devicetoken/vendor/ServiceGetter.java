/*
 * Binds to a vendor service and hands the connected binder to a per-vendor callback, which
 * subclasses use to read the identifier. A bind the system refuses is reported at once as
 * OAID_SERVICE_BIND_FAILED. A successful bind only logs, and the result comes later from the
 * callback.
 */
package com.belmeno.mgpa.token.devicetoken.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belmeno.mgpa.token.devicetoken.DeviceTokenResult;
import com.belmeno.mgpa.token.devicetoken.IDeviceTokenGetter;
import com.belmeno.mgpa.token.devicetoken.util.Logger;

class ServiceGetter extends BaseGetter {
    public ServiceGetter(Context context, IDeviceTokenGetter getter) {
        super(context, getter);
    }

    public void bindVendorService(Intent intent, final ServiceConnectedCallback callback) {
        ServiceConnection connection = new ServiceConnection() {
            // Arrives asynchronously after bindService returns, and the callback is what reports
            // the result.
            public void onServiceConnected(ComponentName component, IBinder binder) {
                Logger.debug("the service has been connected.");
                callback.onBound(binder);
            }

            // A disconnect is only logged, and no result is sent to the callback.
            public void onServiceDisconnected(ComponentName component) {
                Logger.debug("this service has been disconnected.");
            }
        };

        // BIND_AUTO_CREATE starts the service if it is not already running.
        boolean bindResult = this.context.bindService(intent, connection,  Context.BIND_AUTO_CREATE);
        if (bindResult) {
            Logger.info("bind vendor service success!");
        } else {
            Logger.debug("bind vendor service failed! maybe this device is not support to get device id.");
            getter.onComplete(DeviceTokenResult.OAID_SERVICE_BIND_FAILED, null);
        }
    }

    public interface ServiceConnectedCallback {
        void onBound(IBinder service);
    }
}

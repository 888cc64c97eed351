// Stand-in for the oaid2 vendor-id library: looks up the maker's OAID through the MGPA stand-in's vendor getters.
package com.tencent.oaid2;

import android.content.Context;
import android.os.Build;

import com.belmeno.mgpa.token.TokenManager;
import com.belmeno.mgpa.token.devicetoken.DeviceTokenResult;

import java.util.concurrent.atomic.AtomicBoolean;

public class VendorManager {

    /**
     * Answers once: at once when the maker has no getter or its getter answers at once, else
     * when the maker's id service does.
     */
    public void getVendorInfo(Context context, VendorInfoCallback callback) {
        final String vendor = Build.MANUFACTURER;
        final AtomicBoolean answered = new AtomicBoolean(false);
        boolean started = TokenManager.fetchDeviceToken(context, vendor, (result, token) -> {
            // A getter may report twice (a failure after its result); the first report counts.
            if (answered.compareAndSet(false, true)) {
                callback.onResult(result == DeviceTokenResult.SUCCESS, vendor,
                        result == DeviceTokenResult.SUCCESS && token != null ? token : "");
            }
        });
        if (!started) {
            callback.onResult(false, vendor, "");
        }
    }

    public interface VendorInfoCallback {
        void onResult(boolean success, String vendorName, String oaid);
    }
}

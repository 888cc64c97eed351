// Stand-in for the MGPA device-token library: the device token (OAID) comes from the first commit's vendor getter for
// this maker; the X token is issued by the library's server, which the stand-in does not call.
package com.belmeno.mgpa.token;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.belmeno.mgpa.token.devicetoken.DeviceTokenResult;
import com.belmeno.mgpa.token.devicetoken.IDeviceTokenGetter;
import com.belmeno.mgpa.token.devicetoken.vendor.MeizuProviderGetter;
import com.belmeno.mgpa.token.devicetoken.vendor.NubiaProviderGetter;
import com.belmeno.mgpa.token.devicetoken.vendor.OppoServiceGetter;
import com.belmeno.mgpa.token.devicetoken.vendor.SamsungServiceGetter;
import com.belmeno.mgpa.token.devicetoken.vendor.VivoProviderGetter;
import com.belmeno.mgpa.token.devicetoken.vendor.XiaomiReflectGetter;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TokenManager {
    private static final long SERVICE_WAIT_MS = 2000;

    private static volatile String sDeviceToken = "";
    private static boolean sLookupStarted;

    /**
     * No X token has been issued: that takes the library's server.
     */
    public static String getXToken() {
        return "";
    }

    /**
     * The maker's id, or "" when the maker has no getter, the lookup fails or (on the main thread)
     * a bound service has not answered yet; an answer that comes later is kept for the next call.
     * The vendor lookup runs at most once per process.
     */
    public static String getDeviceToken() {
        if (!sDeviceToken.isEmpty()) {
            return sDeviceToken;
        }
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return "";
        }
        synchronized (TokenManager.class) {
            if (sLookupStarted) {
                return sDeviceToken;
            }
            sLookupStarted = true;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean started = fetchDeviceToken(context, Build.MANUFACTURER, (result, token) -> {
            if (result == DeviceTokenResult.SUCCESS && token != null) {
                sDeviceToken = token;
            }
            done.countDown();
        });
        // Service getters answer on the main thread, so only another thread may wait for them.
        if (started && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                done.await(SERVICE_WAIT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return "";
            }
        }
        return sDeviceToken;
    }

    /**
     * Runs the vendor getter for the given maker; false (and no callback) when there is none.
     */
    public static boolean fetchDeviceToken(Context context, String manufacturer, IDeviceTokenGetter getter) {
        String maker = manufacturer == null ? "" : manufacturer.toLowerCase(Locale.ROOT);
        switch (maker) {
            case "xiaomi":
                new XiaomiReflectGetter(context, getter).fetchOaid();
                return true;
            case "oppo":
                new OppoServiceGetter(context, getter).fetchOaid();
                return true;
            case "vivo":
                new VivoProviderGetter(context, getter).fetchOaid();
                return true;
            case "meizu":
                new MeizuProviderGetter(context, getter).fetchOaid();
                return true;
            case "nubia":
                new NubiaProviderGetter(context, getter).fetchOaid();
                return true;
            case "samsung":
                new SamsungServiceGetter(context, getter).fetchOaid();
                return true;
            default:
                return false;
        }
    }
}

/*
 * Reads the advertising identifier by reflection on a platform class that may be absent. The
 * constructor resolves the class, an instance and its getOAID(Context) method once. fetchOaid then
 * reports VENDOR_NOT_SUPPORT if any of the three is missing, or otherwise invokes the method and
 * reports the value.
 */
package com.belmeno.mgpa.token.devicetoken.vendor;

import android.content.Context;
import android.text.TextUtils;

import com.belmeno.mgpa.token.devicetoken.DeviceTokenResult;
import com.belmeno.mgpa.token.devicetoken.IDeviceTokenGetter;
import com.belmeno.mgpa.token.devicetoken.util.Logger;

import java.lang.reflect.Method;

public class XiaomiReflectGetter extends BaseGetter{

    private Object idProviderInstance;
    private Class idProviderClass;
    private Method getOaidMethod;

    public XiaomiReflectGetter(Context context, IDeviceTokenGetter getter){
        super(context, getter);
        // Resolving here means every fetchOaid call reuses the same instance and method.
        loadIdProvider();
    }

    private void loadIdProvider() {
        try {
            idProviderClass = Class.forName("com.android.id.impl.IdProviderImpl");
            idProviderInstance = idProviderClass.newInstance();
            getOaidMethod = idProviderClass.getMethod("getOAID", Context.class);
        } catch (Exception e) {
            Logger.error("This device is not support for getting xiaomi device id.", e);
        }
    }

    private boolean isAvailable() {
        return idProviderClass != null && idProviderInstance != null && getOaidMethod != null;
    }

    public void fetchOaid() {
        if (!isAvailable()) {
            getter.onComplete(DeviceTokenResult.VENDOR_NOT_SUPPORT, null);
            return;
        }
        try {
            // A non-String return value fails the cast and is caught below.
            String oaid = (String) getOaidMethod.invoke(idProviderInstance, context);
            if (TextUtils.isEmpty(oaid)) {
                getter.onComplete(DeviceTokenResult.OAID_GET_NULL, null);
                return;
            }
            getter.onComplete(DeviceTokenResult.SUCCESS, oaid);
        } catch (Throwable e) {
            Logger.debug("get device id exception!", e);
            getter.onComplete(DeviceTokenResult.OAID_GET_EXCEPTION, null);
        }
    }
}

// Stand-in for the Midas pay SDK (com.tencent.midas.api), a billing service: every pay is answered unpaid
// (the user cancelled it) on the main thread.
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasGameRequest;

public class APMidasPayAPI {
    /** The environment set last (release, test, dev ...). */
    public static String env = "release";

    public static void setEnv(String newEnv) {
        env = newEnv;
    }

    public static void setLogEnable(boolean enable) {
    }

    public static void init(Context context, APMidasGameRequest request) {
    }

    public static void release(Activity activity) {
    }

    public static void setLongConnection(Context context, boolean isLongConnect) {
    }

    /**
     * Unlike Midas, no pay screen opens and request is not read: every call is answered as
     * cancelled.
     */
    public static void launchPay(Activity activity, APMidasGameRequest request, IAPMidasPayCallBack callBack) {
        APMidasResponse response = new APMidasResponse();
        response.resultCode = 2;
        response.resultMsg = "pay cancelled";
        response.payState = 1;
        response.provideState = -1;
        new Handler(Looper.getMainLooper()).post(() -> callBack.MidasPayCallBack(response));
    }
}

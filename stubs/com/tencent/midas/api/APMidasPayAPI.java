// Stand-in for the Midas pay SDK (com.tencent.midas.api), a billing service: every pay is answered unpaid
// (the user cancelled it) on the main thread; only a test's own call (setNextAnswerPaid) makes the next
// one paid.
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasGameRequest;

public class APMidasPayAPI {
    /** The environment set last (release, test, dev ...). */
    public static String env = "release";

    private static boolean sNextPaid;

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

    /** A test's own call: the next pay is answered paid, for the amount it asks. */
    public static void setNextAnswerPaid() {
        sNextPaid = true;
    }

    public static void launchPay(Activity activity, APMidasGameRequest request, IAPMidasPayCallBack callBack) {
        APMidasResponse response = new APMidasResponse();
        if (sNextPaid) {
            sNextPaid = false;
            response.realSaveNum = request.saveValue == null || request.saveValue.isEmpty() ? 0 : Integer.parseInt(request.saveValue);
        } else {
            response.resultCode = 2;
            response.resultMsg = "pay cancelled";
            response.payState = 1;
            response.provideState = -1;
        }
        new Handler(Looper.getMainLooper()).post(() -> callBack.MidasPayCallBack(response));
    }
}

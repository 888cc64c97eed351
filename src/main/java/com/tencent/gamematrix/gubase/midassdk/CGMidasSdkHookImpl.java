/*
 * Static bridge to the Midas pay API that takes each request as a JSON string. Each entry point
 * parses extendParams with Gson into an APMidasGameRequest and passes it to init or launchPay.
 * setEnv forwards the environment name unchanged.
 */
package com.tencent.gamematrix.gubase.midassdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;

/**
 * @Description: 米大师SDK方案X初始化、支付等
 **/
public class CGMidasSdkHookImpl {

    public static void initWithParam(Activity activity, boolean isLog, String extendParams) {
        Log.i("midas", "CGMidasSdkHookImpl initWithParam: " + extendParams);
        // The JSON field names must match APMidasGameRequest's fields for Gson to fill them.
        // Logging is switched on or off before init is called.
        APMidasGameRequest request = new Gson().fromJson(extendParams, APMidasGameRequest.class);
        APMidasPayAPI.setLogEnable(isLog);
        APMidasPayAPI.init(activity, request);
    }

    /**
     * Same steps as the Activity overload, but initialises the API with a plain Context.
     */
    public static void initWithParam(Context context, boolean isLog, String extendParams) {
        Log.i("midas", "CGMidasSdkHookImpl initWithParam: " + extendParams);
        APMidasGameRequest request = new Gson().fromJson(extendParams, APMidasGameRequest.class);
        APMidasPayAPI.setLogEnable(isLog);
        APMidasPayAPI.init(context, request);
    }

    public static void launchPayWithParam(Activity activity, String extendParams, IAPMidasPayCallBack payCallBack) {
        Log.i("midas", "CGMidasSdkHookImpl launchPayWithParam: "+ extendParams);
        APMidasGameRequest request = new Gson().fromJson(extendParams, APMidasGameRequest.class);
        APMidasPayAPI.launchPay(activity, request, payCallBack);
    }

    public static void setEnv(String env) {
        Log.i("midas", "CGMidasSdkHookImpl setEnv: "+ env);
        APMidasPayAPI.setEnv(env);
    }

}

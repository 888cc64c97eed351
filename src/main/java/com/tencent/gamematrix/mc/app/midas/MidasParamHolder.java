/*
 * Keeps process-wide static state for Midas payments. login stores the caller's MidasParamInfo,
 * turns the enabled flag on and derives a link id, and the getters hand those values to other
 * code. Until login runs, the param info and link id getters return null, and isEnabled returns
 * false unless enable was called.
 */
package com.tencent.gamematrix.mc.app.midas;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.midassdk.GUMidasEnv;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.MD5Util;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.io.IOException;

public class MidasParamHolder {

    private static final String TAG = MidasParamHolder.class.getSimpleName();

    private static final String sOfferId = ConfigBuild.MIDAS_OFFERID;
    private static String sLinkId;
    private static MidasParamInfo sParamInfo;
    private static boolean sEnabled;

    public static void login(MidasParamInfo paramInfo, String gameId, String deviceId) {
        GULog.i(TAG, "start login!");
        enable(true);
        // paramInfo must not be null, because the next step reads pOpenId from it.
        sParamInfo = paramInfo;
        // Link id is md5(openId + "-" + gameId + "-" + deviceId), falling back to a request id.
        try {
            sLinkId = MD5Util.stringMD5(paramInfo.pOpenId + "-" + gameId + "-" + deviceId);
        } catch (IOException e) {
            sLinkId = LibraryHelper.getRequestID();
        }
    }

    public static void enable(boolean isEnabled) {
        sEnabled = isEnabled;
    }


    /**
     * If Midas is enabled
     */
    public static boolean isEnabled() {
        GULog.i(TAG, "isEnabled: " + sEnabled);
        return sEnabled;
    }

    public static MidasParamInfo getMidasParamInfo() {
        return sParamInfo;
    }

    public static String getMidasLinkId() {
        return sLinkId;
    }

    public static String getMidasOfferId() {
        return sOfferId;
    }

    public static GUMidasEnv getMidasEnv() {
        // The flag is read from the key-value store on every call, so a changed test flag takes
        // effect on the next call. A missing key counts as false and selects the release
        // environment.
        return GmMcIOApi.getKVasBoolean(".gmmc.key.midas.test.env", false) ? GUMidasEnv.MIDAS_ENV_TEST : GUMidasEnv.MIDAS_ENV_RELEASE;
    }

}

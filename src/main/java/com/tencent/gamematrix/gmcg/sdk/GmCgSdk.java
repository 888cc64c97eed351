package com.tencent.gamematrix.gmcg.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.gamematrix.gmcg.api.GmCgApiService;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.GmCgLogger;
import com.tencent.gamematrix.gmcg.api.GmCgPlayAllocator;
import com.tencent.gamematrix.gmcg.api.model.GmCgAllocatorCfg;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayQueueInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgSdkLoginCfg;
import com.tencent.gamematrix.gmcg.base.helper.CGBaseHelper;
import com.tencent.gamematrix.gmcg.sdk.service.CGBizHttpService;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry of the cloud-game SDK: init once, login the user with the backend, then ask it through
 * an API service or allocators.
 */
public class GmCgSdk {

    private static final String TAG = "GmCgSdk";
    private static final Gson GSON = new Gson();

    public interface LoginListener {
        void onLoginResult(GmCgError error);
    }

    private static int sServerType;
    private static String sChannel = "";
    private static final Map<String, String> sPrivacyDeviceInfo = new LinkedHashMap<>();
    private static GmCgSdkLoginCfg sLoginCfg;

    /**
     * @param serverType the backend environment a login config without its own takes
     * @param channel    the app's channel, sent with each login
     */
    public static void init(Context context, boolean enableLog, GmCgLogger logger, int serverType, String channel) {
        CGBaseHelper.setAppContext(context);
        CGLog.enable(enableLog);
        setLogger(logger);
        sServerType = serverType;
        sChannel = channel;
    }

    /**
     * Hands the SDK's log (CGLog) to the logger; null restores android.util.Log.
     */
    public static void setLogger(GmCgLogger logger) {
        if (logger == null) {
            CGLog.setLogger(null);
            return;
        }
        // CGLog passes the tag first
        CGLog.setLogger((tag, severity, msg) -> {
            switch (severity) {
                case LS_INFO:
                    logger.i(tag, msg);
                    break;
                case LS_WARNING:
                    logger.w(tag, msg);
                    break;
                case LS_ERROR:
                    logger.e(tag, msg);
                    break;
                default:
                    logger.v(tag, msg);
                    break;
            }
        });
    }

    /**
     * The SDK's event report goes to an analytics service that this build does not have: nothing
     * is reported.
     */
    public static void enableTdmReport(boolean enable, boolean realTime) {
    }

    /**
     * The device facts the user agreed to share; each login sends them.
     */
    public static void setPrivacyDeviceInfo(String imei, String androidId, String xid, String oaid, String qimei,
                                            String qimei36, String model, String brand, String manufacturer,
                                            String hardware, String board) {
        sPrivacyDeviceInfo.put("imei", imei);
        sPrivacyDeviceInfo.put("android_id", androidId);
        sPrivacyDeviceInfo.put("xid", xid);
        sPrivacyDeviceInfo.put("oaid", oaid);
        sPrivacyDeviceInfo.put("qimei", qimei);
        sPrivacyDeviceInfo.put("qimei36", qimei36);
        sPrivacyDeviceInfo.put("model", model);
        sPrivacyDeviceInfo.put("brand", brand);
        sPrivacyDeviceInfo.put("manufacturer", manufacturer);
        sPrivacyDeviceInfo.put("hardware", hardware);
        sPrivacyDeviceInfo.put("board", board);
    }

    /**
     * Logs the user in with the backend; on success later requests carry the session it gives.
     * The listener is called on the main thread.
     */
    public static void login(GmCgSdkLoginCfg cfg, LoginListener listener) {
        sLoginCfg = cfg;
        JsonObject body = GSON.toJsonTree(cfg).getAsJsonObject();
        if (cfg.pServerType == 0) {
            body.addProperty("pServerType", sServerType);
        }
        body.addProperty("channel", sChannel);
        body.add("device", GSON.toJsonTree(sPrivacyDeviceInfo));
        new CGBizHttpService().post("login", body, (error, resp) -> {
            CGLog.i(TAG, "login of " + cfg.pUserId + ": " + error.getDetailErrorMsg());
            if (GmCgError.isOK(error)) {
                CGBizHttpService.setLoginSession(cfg.pUserId,
                        resp.data.getAsJsonObject().get("session").getAsString());
            }
            listener.onLoginResult(error);
        });
    }

    /**
     * Logs in again as the last login did, with the user's current id and token.
     */
    static void relogin(String userId, String userToken, LoginListener listener) {
        if (sLoginCfg == null) {
            listener.onLoginResult(GmCgError.ErrorAuthFail);
            return;
        }
        GmCgSdkLoginCfg cfg = new GmCgSdkLoginCfg(sLoginCfg.pBizId, userId, userToken);
        cfg.pServerType = sLoginCfg.pServerType;
        cfg.pAppBizInfo = sLoginCfg.pAppBizInfo;
        cfg.pGameMatrixChannelId = sLoginCfg.pGameMatrixChannelId;
        login(cfg, listener);
    }

    public static GmCgApiService createApiService() {
        return new GmCgApiServiceImpl();
    }

    public static GmCgPlayAllocator createPlayAllocator(GmCgAllocatorCfg cfg) {
        return new GmCgPlayAllocatorImpl(cfg);
    }

    /**
     * An allocator that goes on with a request already in the wait queue.
     */
    public static GmCgPlayAllocator createPlayAllocatorFromQueue(GmCgPlayQueueInfo queueInfo) {
        return new GmCgPlayAllocatorImpl(new GmCgAllocatorCfg.Builder(queueInfo.pGameId, 0)
                .setQueueConfig(true, 0)
                .setIdentityProfileType(queueInfo.pIdentityProfType)
                .setBizExtraInfo(queueInfo.pBizInfo)
                .build());
    }
}

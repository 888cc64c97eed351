/*
 * Builds and sends the backend's POST requests. post adds the static user id and session, set
 * after a successful login, to every body and sends the request through CGHttpReqManager. It turns
 * both a reply and a network failure into a GmCgError for the callback. Each request is tagged
 * with its service instance, so cancel drops only that instance's requests.
 */
package com.tencent.gamematrix.gmcg.sdk.service;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.base.network.CGGsonBodyRequest;
import com.tencent.gamematrix.gmcg.base.network.CGHttpReqManager;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

/**
 * Requests to the cloud-game backend: a JSON body POSTed to one of its actions, carrying the
 * logged-in user and session. Results arrive on the main thread.
 */
public class CGBizHttpService {

    private static final String TAG = "CGBizHttpService";
    private static final String BASE_URL = "https://gmcg.example/gmcg/v1/";
    private static final Gson GSON = new Gson();

    /**
     * Volatile so a session stored from a login callback is seen by requests built on any thread;
     * both start empty until a login succeeds.
     */
    private static volatile String sUserId = "";
    private static volatile String sSession = "";

    public interface ResultCallback {
        /**
         * error is ErrorRequestFail when no readable reply came, else the reply's code; resp is null
         * without a reply.
         */
        void onResult(GmCgError error, CGCommonResp resp);
    }

    public interface SendMidasPayResultCallback {
        void onSendMidasPayResultFinish(GmCgError error, CGCommonResp responseBody);
    }

    /**
     * The session that later requests carry, as the backend's login answered it.
     */
    public static void setLoginSession(String userId, String session) {
        sUserId = userId;
        sSession = session;
    }

    /**
     * Sends a Midas pay result of the game on the device to the backend.
     */
    public void sendMidasPayResult(String deviceId, String deviceTag, String identity, String payResult,
                                   SendMidasPayResultCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("device_id", deviceId);
        body.addProperty("device_tag", deviceTag);
        body.addProperty("identity", identity);
        body.addProperty("pay_result", payResult);
        // A null callback is allowed here, and the result is then dropped.
        post("midas/result", body, (error, resp) -> {
            if (callback != null) {
                callback.onSendMidasPayResultFinish(error, resp);
            }
        });
    }

    public void post(String action, Object body, ResultCallback callback) {
        // The body must serialize to a JSON object; getAsJsonObject throws for anything else, such
        // as a string or array.
        JsonObject json = GSON.toJsonTree(body).getAsJsonObject();
        // Added after the body's own fields, so a user_id or session key in the body is
        // overwritten.
        json.addProperty("user_id", sUserId);
        json.addProperty("session", sSession);
        CGGsonBodyRequest<CGCommonResp> request = new CGGsonBodyRequest<>(Request.Method.POST, BASE_URL + action,
                CGCommonResp.class, json.toString(),
                resp -> {
                    // A reply that parsed to null counts as a failed request. Otherwise the
                    // backend's code decides, and a non-OK code is logged and still passed on with
                    // the reply.
                    GmCgError error = resp == null ? GmCgError.ErrorRequestFail : GmCgError.fromCode(resp.code);
                    if (!GmCgError.isOK(error)) {
                        CGLog.w(TAG, action + " failed: " + resp);
                    }
                    callback.onResult(error, resp);
                },
                volleyError -> {
                    CGLog.w(TAG, action + " request failed: " + volleyError);
                    // Errors from the request layer reach the callback like a null reply, with no
                    // response object.
                    callback.onResult(GmCgError.ErrorRequestFail, null);
                });
        // Tagging with this instance is what lets cancel find these requests.
        request.setTag(this);
        CGHttpReqManager.get().httpRequest(request);
    }

    /**
     * Drops this service's requests still under way.
     */
    public void cancel() {
        CGHttpReqManager.get().cancel(this);
    }
}

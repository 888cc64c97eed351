/*
 * Implements the backend API calls by posting small Gson JSON bodies to named actions through one
 * CGBizHttpService and mapping each reply onto the caller's listener. Calls that return data parse
 * resp.data with a shared Gson, into a single model or into a list through a TypeToken.
 * Status-only calls share action, which reports either onActionSucceed or the error. cancel goes
 * through the same mService that every call of this instance uses.
 */
package com.tencent.gamematrix.gmcg.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.gamematrix.gmcg.api.GmCgApiService;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameConfigInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayQueueInfo;
import com.tencent.gamematrix.gmcg.sdk.service.CGBizHttpService;

import java.util.List;

/**
 * GmCgApiService over the backend's actions.
 */
class GmCgApiServiceImpl implements GmCgApiService {

    private static final Gson GSON = new Gson();

    private final CGBizHttpService mService = new CGBizHttpService();

    @Override
    public void getGameConfigInfo(String gameId, GetGameConfigResultListener listener) {
        // game/config takes {"game_id": gameId}. The listener gets either the parsed config or the
        // error, never both.
        mService.post("game/config", field("game_id", gameId), (error, resp) -> {
            if (GmCgError.isOK(error)) {
                listener.onGotGameConfig(GSON.fromJson(resp.data, GmCgGameConfigInfo.class));
            } else {
                listener.onGotFail(error);
            }
        });
    }

    @Override
    public void getMyWaitQueue(GetMyWaitQueueResultListener listener) {
        mService.post("queue/mine", new JsonObject(), (error, resp) -> {
            if (GmCgError.isOK(error)) {
                // The anonymous TypeToken subclass keeps the List's element type, which a plain
                // class literal would lose to erasure.
                listener.onGotMyWaitQueue(GSON.fromJson(resp.data, new TypeToken<List<GmCgPlayQueueInfo>>() {
                }.getType()));
            } else {
                listener.onGotFail(error);
            }
        });
    }

    @Override
    public void getMyDevices(GetMyDevicesResultListener listener) {
        mService.post("device/mine", new JsonObject(), (error, resp) -> {
            if (GmCgError.isOK(error)) {
                listener.onGotMyDevices(GSON.fromJson(resp.data, new TypeToken<List<GmCgDeviceInfo>>() {
                }.getType()));
            } else {
                listener.onGotFail(error);
            }
        });
    }

    @Override
    public void freeMyDevice(String deviceId, ActionResultListener listener) {
        freeDevice(deviceId, false, listener);
    }

    @Override
    public void freeMyDeviceAndDeleteArchive(String deviceId, ActionResultListener listener) {
        freeDevice(deviceId, true, listener);
    }

    /**
     * Both free calls build {"device_id": id, "delete_archive": flag}. For example,
     * freeMyDeviceAndDeleteArchive sends delete_archive true.
     */
    private void freeDevice(String deviceId, boolean deleteArchive, ActionResultListener listener) {
        JsonObject body = field("device_id", deviceId);
        body.addProperty("delete_archive", deleteArchive);
        action("device/free", body, listener);
    }

    @Override
    public void deleteUserArchive(String gameId, ActionResultListener listener) {
        action("archive/delete", field("game_id", gameId), listener);
    }

    @Override
    public void fetchCloudGameLog(String deviceId, ActionResultListener listener) {
        action("device/log", field("device_id", deviceId), listener);
    }

    @Override
    public void cancel() {
        mService.cancel();
    }

    /**
     * Shared by the status-only calls: the response data is ignored, and only whether the error is
     * OK decides which callback runs.
     */
    private void action(String action, JsonObject body, ActionResultListener listener) {
        mService.post(action, body, (error, resp) -> {
            if (GmCgError.isOK(error)) {
                listener.onActionSucceed();
            } else {
                listener.onActionResult(error);
            }
        });
    }

    /**
     * Builds a one-field body; Gson's addProperty stores a null value as JSON null.
     */
    private static JsonObject field(String key, String value) {
        JsonObject body = new JsonObject();
        body.addProperty(key, value);
        return body;
    }
}

/*
 * Declares the asynchronous calls made to the cloud-game backend for the user. Each query or
 * action takes its own listener, which hears either the result or a GmCgError. The queries return
 * game config, the user's wait queues and the user's devices. The actions free a device, delete an
 * archive or request a log upload.
 */
package com.tencent.gamematrix.gmcg.api;

import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameConfigInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayQueueInfo;

import java.util.List;

/**
 * Requests to the cloud-game backend for the logged-in user (GmCgSdk.createApiService). Results
 * arrive on the main thread; a failed request reaches onGotFail or onActionResult.
 */
public interface GmCgApiService {

    /**
     * Result of getGameConfigInfo: the game's config or the error.
     */
    interface GetGameConfigResultListener {
        void onGotGameConfig(GmCgGameConfigInfo gameConfigInfo);

        void onGotFail(GmCgError error);
    }

    /**
     * Result of getMyWaitQueue, delivered as a list of queue places.
     */
    interface GetMyWaitQueueResultListener {
        void onGotMyWaitQueue(List<GmCgPlayQueueInfo> playQueueInfoList);

        void onGotFail(GmCgError error);
    }

    /**
     * Result of getMyDevices, delivered as a list of the user's devices.
     */
    interface GetMyDevicesResultListener {
        void onGotMyDevices(List<GmCgDeviceInfo> deviceList);

        void onGotFail(GmCgError error);
    }

    /**
     * Outcome of the void actions below; success carries no data.
     */
    interface ActionResultListener {
        void onActionSucceed();

        /**
         * The action failed with this error.
         */
        void onActionResult(GmCgError error);
    }

    void getGameConfigInfo(String gameId, GetGameConfigResultListener listener);

    void getMyWaitQueue(GetMyWaitQueueResultListener listener);

    void getMyDevices(GetMyDevicesResultListener listener);

    void freeMyDevice(String deviceId, ActionResultListener listener);

    /**
     * Frees the device as freeMyDevice does and also deletes the user's archive.
     */
    void freeMyDeviceAndDeleteArchive(String deviceId, ActionResultListener listener);

    /**
     * Keyed by game id rather than by device, unlike the two calls above.
     */
    void deleteUserArchive(String gameId, ActionResultListener listener);

    /**
     * Asks the device to upload its log.
     */
    void fetchCloudGameLog(String deviceId, ActionResultListener listener);

    /**
     * Drops this service's requests still under way: their listeners are not called.
     */
    void cancel();
}

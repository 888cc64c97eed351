/*
 * Drives device allocation for one config as a polling loop on the main thread. startAllocate
 * sends the allocate action; each reply either ends the loop or posts mRequest to ask again.
 * stopAllocate breaks the loop by clearing mRunning, removing the pending post and cancelling the
 * service's requests, and the mRunning checks drop any reply that lands afterwards. A
 * session-expired error triggers at most one auth refresh and relogin between successful replies,
 * after which the request is sent again. Listener updates carry the backend state, a first-update
 * flag and the queue, cold-start and device parts.
 */
package com.tencent.gamematrix.gmcg.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.gamematrix.gmcg.api.GmCgAuthRefreshListener;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.GmCgPlayAllocator;
import com.tencent.gamematrix.gmcg.api.GmCgPlayAllocatorListener;
import com.tencent.gamematrix.gmcg.api.model.GmCgAllocateDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgAllocatorCfg;
import com.tencent.gamematrix.gmcg.api.model.GmCgColdStartDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayQueueInfo;
import com.tencent.gamematrix.gmcg.sdk.service.CGBizHttpService;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

/**
 * Asks the backend's allocate action for a device and asks again, as long as the backend keeps
 * the request queued, after the delay it names; stops at a device or an error.
 */
class GmCgPlayAllocatorImpl implements GmCgPlayAllocator {

    private static final String TAG = "GmCgPlayAllocator";
    private static final Gson GSON = new Gson();
    /**
     * The backend state meaning a device was handed out; any other state keeps polling.
     */
    private static final int STATE_ALLOCATED = 3;
    /**
     * Used when the reply gives no positive retry_after_ms, for example 0 or a missing field.
     */
    private static final long DEFAULT_RETRY_MS = 3000;

    /** The allocate action's data. */
    private static class AllocateData {
        /**
         * Field names match the JSON keys that Gson reads, so renaming them silently stops those
         * values from parsing.
         */
        int state;
        long retry_after_ms;
        GmCgPlayQueueInfo queue;
        GmCgColdStartDeviceInfo cold_start;
        GmCgDeviceInfo device;
    }

    private final GmCgAllocatorCfg mCfg;
    private final CGBizHttpService mService = new CGBizHttpService();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable, so removeCallbacks can find and drop the pending retry.
     */
    private final Runnable mRequest = this::requestAllocate;
    private GmCgPlayAllocatorListener mListener;
    private GmCgAuthRefreshListener mAuthRefreshListener;
    private boolean mRunning;
    private boolean mFirstUpdate;
    /**
     * Set once a refresh has been tried and cleared after the next successful reply, so a later
     * expiry may refresh again.
     */
    private boolean mAuthRefreshed;

    GmCgPlayAllocatorImpl(GmCgAllocatorCfg cfg) {
        mCfg = cfg;
    }

    @Override
    public void setPlayAllocatorListener(GmCgPlayAllocatorListener listener) {
        mListener = listener;
    }

    @Override
    public void setAuthRefreshListener(GmCgAuthRefreshListener listener) {
        mAuthRefreshListener = listener;
    }

    @Override
    public void startAllocate() {
        // A second start while polling is ignored, which keeps a single request chain alive.
        if (mRunning) {
            return;
        }
        mRunning = true;
        mFirstUpdate = true;
        requestAllocate();
    }

    @Override
    public void cancelQueue() {
        stopAllocate(false);
    }

    @Override
    public void stopAllocate(boolean keepQueue) {
        CGLog.i(TAG, "stopAllocate " + mCfg.pGameId + ", keepQueue: " + keepQueue);
        mRunning = false;
        mHandler.removeCallbacks(mRequest);
        mService.cancel();
        // Unless the queue is kept, queue/cancel goes out after the in-flight requests were
        // cancelled, and its reply is only logged.
        if (!keepQueue) {
            JsonObject body = new JsonObject();
            body.addProperty("game_id", mCfg.pGameId);
            mService.post("queue/cancel", body,
                    (error, resp) -> CGLog.i(TAG, "queue left: " + error.getDetailErrorMsg()));
        }
    }

    private void requestAllocate() {
        mService.post("allocate", mCfg, (error, resp) -> {
            if (!mRunning) {
                return;
            }
            // an expired session is renewed once with the user's current auth, then asked again
            if (error == GmCgError.ErrorServiceSessionExpire && mAuthRefreshListener != null && !mAuthRefreshed) {
                mAuthRefreshed = true;
                mAuthRefreshListener.onGmCgAuthRefresh((userId, userToken) ->
                        GmCgSdk.relogin(userId, userToken, loginError -> onResult(loginError, null)));
                return;
            }
            // Only OK replies are parsed. With an error, data stays null and onResult reports the
            // error.
            onResult(error, GmCgError.isOK(error) ? GSON.fromJson(resp.data, AllocateData.class) : null);
        });
    }

    /**
     * data null after a successful relogin: ask again.
     */
    private void onResult(GmCgError error, AllocateData data) {
        // Also guards the relogin callback, which can arrive after a stop.
        if (!mRunning) {
            return;
        }
        // Any error, a failed relogin included, ends polling; only a new startAllocate begins
        // again.
        if (!GmCgError.isOK(error)) {
            mRunning = false;
            if (mListener != null) {
                mListener.onGmCgAllocatorError(error);
            }
            return;
        }
        if (data == null) {
            requestAllocate();
            return;
        }
        // For example, a reply with state 1 and retry_after_ms 5000 posts the next request in 5 s,
        // while state 3 stops without another post.
        mAuthRefreshed = false;
        if (data.state == STATE_ALLOCATED) {
            mRunning = false;
        } else {
            mHandler.postDelayed(mRequest, data.retry_after_ms > 0 ? data.retry_after_ms : DEFAULT_RETRY_MS);
        }
        GmCgAllocateDeviceInfo info = new GmCgAllocateDeviceInfo();
        info.mCgPlayQueueInfo = data.queue;
        info.mCgColdStartDeviceInfo = data.cold_start;
        info.mCgDeviceInfo = data.device;
        // Cleared before the listener call, so only the first reply after startAllocate carries
        // true.
        boolean firstUpdate = mFirstUpdate;
        mFirstUpdate = false;
        if (mListener != null) {
            mListener.onGmCgAllocatorUpdate(data.state, firstUpdate, info);
        }
    }
}

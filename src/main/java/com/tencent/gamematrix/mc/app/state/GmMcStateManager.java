/*
 * Tracks the cloud-game flow as two linked state machines held by one process-wide instance.
 * Callers push app states through updateAppState, which maps many of them onto a device state
 * through updateDeviceState. Device states drive side effects: entering an alive state starts a
 * once-per-second countdown delivered on the main thread, and its expiry pushes an expire app
 * state back in. Expire and release device states cancel the queue, stop the play session and free
 * the remote device. Each transition and tick is fanned out to registered observers, and the
 * manager implements the same observer interface to do that fan-out.
 */
package com.tencent.gamematrix.mc.app.state;

import android.graphics.Bitmap;

import com.tencent.gamematrix.gmcg.api.GmCgApiService;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.GmCgPlayStatus;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameConfigInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayQueueInfo;
import com.tencent.gamematrix.gmcg.sdk.GmCgPlaySession;
import com.tencent.gamematrix.gmcg.sdk.GmCgSdk;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.Singleton;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.cloudgame.McCloudGameAllocationManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class GmMcStateManager implements GmMcStateUpdateObserver {

    private static final String TAG = GmMcStateManager.class.getSimpleName();

    /**
     * Each update shifts the current value into the last one before notifying anyone, so observers
     * can read both through the getters during a callback.
     */
    private GmMcAppState mCurAppState = GmMcAppState.GmMcAppStateInit;
    private GmMcAppState mLastAppState = GmMcAppState.GmMcAppStateInit;
    private GmMcDeviceState mCurDeviceState = GmMcDeviceState.GmMcDeviceStateInit;
    private GmMcDeviceState mLastDeviceState = GmMcDeviceState.GmMcDeviceStateInit;
    /**
     * Device and session are set to null whenever the device is freed or released; queue info is
     * kept until the next queueing update replaces it.
     */
    private GmCgPlayQueueInfo mGmCgPlayQueueInfo;
    private GmCgDeviceInfo mGmCgDeviceInfo;
    private GmCgPlaySession mGmCgPlaySession;
    /**
     * When set, this supplies the after-use countdown length through
     * getTimeoutValueForDeviceAliveAfterUse.
     */
    private GmCgGameConfigInfo mGmCgGameConfigInfo;
    private Bitmap mGameScreenShotbitmap;
    /**
     * Being a HashSet, registering the same observer twice keeps one entry, and the order in which
     * observers are called is not defined.
     */
    private Set<GmMcStateUpdateObserver> mStateUpdateObservers = new HashSet<>();
    /**
     * Both countdowns are held here together, so stopping either one cancels both.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Built on the first get(); with a private constructor this is the only instance.
     */
    private static final Singleton<GmMcStateManager> sInstance = new Singleton<GmMcStateManager>() {
        @Override
        protected GmMcStateManager create() {
            return new GmMcStateManager();
        }
    };

    private static final int DEFAULT_TIME_SEC_FOR_DEVICE_ALIVE_BEFORE_USE = 60;
    /**
     * Fallback after-use countdown length, used only when no game config has been set.
     */
    private static final int DEFAULT_TIME_SEC_FOR_DEVICE_ALIVE_AFTER_USE = 60;

    public static GmMcStateManager get() {
        return sInstance.get();
    }

    private GmMcStateManager() {

    }

    /**
     * Created on first use by getGmCgApiService and then reused.
     */
    private GmCgApiService mGmCgApiService;

    private void addSubscription(Subscription subscription) {
        if (subscription != null) {
            mSubscriptions.add(subscription);
        }
    }

    /**
     * CompositeSubscription.clear unsubscribes every held subscription but leaves the composite
     * usable, so later timers can still be added.
     */
    private void clearSubscription() {
        mSubscriptions.clear();
    }

    private boolean inAppState(GmMcAppState appState) {
        return mCurAppState == appState;
    }

    private boolean inDeviceState(GmMcDeviceState deviceState) {
        return mCurDeviceState == deviceState;
    }

    /**
     * Updates the device state, notifies observers, then starts or stops the countdown that
     * belongs to the state being entered or left, or frees the device for expire and release
     * states.
     */
    private void updateDeviceState(GmMcDeviceState deviceState) {
        mLastDeviceState = mCurDeviceState;
        mCurDeviceState = deviceState;

        // The fields are already updated, so during the leave callback getCurDeviceState returns
        // the new state.
        onLeaveGmMcDeviceState(mLastDeviceState);
        onEnterGmMcDeviceState(mCurDeviceState);

        GULog.i("gmmc",

                "GmMcStateManager mCurDeviceState: " + mCurDeviceState
                        + ", mLastDeviceState: " + mLastDeviceState);

        switch (mCurDeviceState) {
            case GmMcDeviceStateExpireBeforeUse:
            case GmMcDeviceStateExpireAfterUse:
            case GmMcDeviceStateRelease:
                freeDeviceIfNecessary();
                break;
            case GmMcDeviceStateAliveBeforeUse:
                // The countdown tick itself calls back here with AliveBeforeUse every second; this
                // check stops each tick from restarting the countdown.
                if (mLastDeviceState != GmMcDeviceState.GmMcDeviceStateAliveBeforeUse) {
                    startTimerForDeviceAliveBeforeUse(getTimeoutValueForDeviceAliveBeforeUse());
                }
                break;
            case GmMcDeviceStateAliveAfterUse:
                if (mLastDeviceState != GmMcDeviceState.GmMcDeviceStateAliveAfterUse) {
                    startTimerForDeviceAliveAfterUse(getTimeoutValueForDeviceAliveAfterUse());
                }
                break;
            default:
                break;
        }

        // A nested call made while starting a timer may already have rewritten mLastDeviceState,
        // but starting a timer clears every subscription first, so no older countdown survives
        // either way.
        switch (mLastDeviceState) {
            case GmMcDeviceStateAliveBeforeUse:
                if (mCurDeviceState != GmMcDeviceState.GmMcDeviceStateAliveBeforeUse) {
                    stopTimerForDeviceAliveBeforeUse();
                }
                break;
            case GmMcDeviceStateAliveAfterUse:
                if (mCurDeviceState != GmMcDeviceState.GmMcDeviceStateAliveAfterUse) {
                    stopTimerForDeviceAliveAfterUse();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A fixed 50 seconds; the game config is not consulted for the before-use countdown.
     */
    private int getTimeoutValueForDeviceAliveBeforeUse() {
        return 50;
    }

    /**
     * Called once synchronously when the timer starts and then for each tick. A value of 1 or more
     * re-asserts the alive state, which fires leave and enter for the same state again; below 1 it
     * clears the timers and pushes LaunchDeviceExpire, which maps to ExpireBeforeUse and frees the
     * device.
     */
    private void updateTimerForDeviceAliveBeforeUse(long leftTimeSec) {
        if (leftTimeSec < 1) {
            stopTimerForDeviceAliveBeforeUse();
            updateAppState(GmMcAppState.GmMcAppStateCgLaunchDeviceExpire, null);
        } else {
            updateDeviceState(GmMcDeviceState.GmMcDeviceStateAliveBeforeUse);
        }

        // Observers receive the tick only after the state change, so on 0 they are told after the
        // device has been freed.
        onTimerUpdateOfDeviceAliveBeforeUse(leftTimeSec);
    }

    private void startTimerForDeviceAliveBeforeUse(final  int timerSec) {
        GULog.i("gmmc", "startTimerForDeviceAliveBeforeUse timerSec: " + timerSec);
        stopTimerForDeviceAliveBeforeUse();
        updateTimerForDeviceAliveBeforeUse(timerSec);

        // With timerSec 50, take keeps indices 0 to 50, which map to 50 down to 0: the first
        // arrives at once and the last after 50 seconds. Together with the synchronous call above,
        // 50 is reported twice. The filter drops nothing while timerSec is not negative.
        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(timerSec + 1)
                .map(aLong -> timerSec - aLong)
                .filter(aLong -> aLong >= 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    // Completion reports 0 again through the same expiry path.
                    @Override
                    public void onCompleted() {
                        updateTimerForDeviceAliveBeforeUse(0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long time) {
                        updateTimerForDeviceAliveBeforeUse(time);
                    }
                }));
    }

    /**
     * Clears the shared subscription set, so the after-use countdown is cancelled as well.
     */
    private void stopTimerForDeviceAliveBeforeUse() {
        GULog.i("gmmc", "stopTimerForDeviceAliveBeforeUse ");
        clearSubscription();
    }

    /**
     * With a config, ten seconds are taken off any release time above 10: 70 gives 60, while 10
     * gives 10 and 8 gives 8. Without a config the 60-second default applies.
     */
    private int getTimeoutValueForDeviceAliveAfterUse() {
        return  mGmCgGameConfigInfo != null ? (mGmCgGameConfigInfo.pLostReleaseTime > 10 ? mGmCgGameConfigInfo.pLostReleaseTime - 10 : mGmCgGameConfigInfo.pLostReleaseTime)  :  DEFAULT_TIME_SEC_FOR_DEVICE_ALIVE_AFTER_USE;
    }

    /**
     * Same pattern as the before-use timer, but expiry pushes PlayDeviceExpire, which maps to
     * ExpireAfterUse and frees the device.
     */
    private void updateTimerForDeviceAliveAfterUse(long leftTimeSec) {
        if (leftTimeSec < 1) {
            stopTimerForDeviceAliveAfterUse();
            updateAppState(GmMcAppState.GmMcAppStateCgPlayDeviceExpire, null);
        } else {
            updateDeviceState(GmMcDeviceState.GmMcDeviceStateAliveAfterUse);
        }

        onTimerUpdateOfDeviceAliveAfterUse(leftTimeSec);
    }

    /**
     * Only stored here; freeDeviceIfNecessary and releaseCGPlayDevice stop the session and set it
     * to null.
     */
    public void setCloudPlaySession(GmCgPlaySession playSession){
        mGmCgPlaySession = playSession;
    }
    public GmCgPlaySession getGmCgPlaySession(){
        return mGmCgPlaySession;
    }
    /**
     * Same countdown as the before-use timer, trace included, with ticks routed to the after-use
     * update.
     */
    private void startTimerForDeviceAliveAfterUse(final int timerSec) {
        stopTimerForDeviceAliveAfterUse();
        updateTimerForDeviceAliveAfterUse(timerSec);

        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(timerSec + 1)
                .map(aLong -> timerSec - aLong)
                .filter(aLong -> aLong >= 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        updateTimerForDeviceAliveAfterUse(0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long time) {
                        updateTimerForDeviceAliveAfterUse(time);
                    }
                }));
    }

    /**
     * Clears the shared subscription set, so the before-use countdown is cancelled as well.
     */
    private void stopTimerForDeviceAliveAfterUse() {
        GULog.i("gmmc", "stopTimerForDeviceAliveAfterUse ");
        clearSubscription();
    }

    /**
     * Runs whenever an expire or release device state is entered. It cancels any queue, stops a
     * running session, cancels both countdowns and asks the API service to free a valid device.
     */
    private void freeDeviceIfNecessary() {
        GULog.i("gmmc", "GmMcStateManager freeDeviceIfNecessary");
        McCloudGameAllocationManager.getInstance().cancelQueue();

        if (mGmCgPlaySession != null && mGmCgPlaySession.getPlayStatus() != GmCgPlayStatus.StatusStopped) {
            mGmCgPlaySession.stopPlay();
        }

        stopTimerForDeviceAliveBeforeUse();
        stopTimerForDeviceAliveAfterUse();

        if (mGmCgDeviceInfo != null && mGmCgDeviceInfo.isValid()) {
            // The free request is asynchronous and its result is only logged; nothing waits for
            // it.
            getGmCgApiService().freeMyDevice(mGmCgDeviceInfo.getDeviceID(), new GmCgApiService.ActionResultListener() {
                @Override
                public void onActionSucceed() {
                    GULog.i("gmmc", "GmMcStateManager freeDeviceIfNecessary succeed");
                }

                @Override
                public void onActionResult(GmCgError gmCgError) {
                    GULog.e("gmmc", "GmMcStateManager freeDeviceIfNecessary fail: " + gmCgError.getErrorMsg());
                }
            });
        }

        // These are set to null whether or not a device was valid or the free request later
        // succeeds.
        mGmCgDeviceInfo = null;
        mGmCgPlaySession = null;
    }


    private GmCgApiService getGmCgApiService() {
        if (mGmCgApiService == null) {
            mGmCgApiService = GmCgSdk.createApiService();
        }
        return mGmCgApiService;
    }

    public GmMcAppState getCurAppState() {
        return mCurAppState;
    }

    public GmMcAppState getLastAppState() {
        return mLastAppState;
    }

    public GmMcDeviceState getCurDeviceState() {
        return mCurDeviceState;
    }

    public GmMcDeviceState getLastDeviceState() {
        return mLastDeviceState;
    }

    public GmCgPlayQueueInfo getDeviceQueueInfo() {
        return mGmCgPlayQueueInfo;
    }

    public GmCgDeviceInfo getAllocatedDeviceInfo() {
        return mGmCgDeviceInfo;
    }

    /**
     * The play device's release state frees the device through freeDeviceIfNecessary; then the
     * device and session are forgotten.
     */
    public void releaseCGPlayDevice() {
        GULog.i(TAG, "releaseCGPlayDevice");
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgPlayDeviceRelease);
        if (mGmCgPlaySession != null && mGmCgPlaySession.getPlayStatus() != GmCgPlayStatus.StatusStopped) {
            mGmCgPlaySession.stopPlay();
        }
        mGmCgDeviceInfo = null;
        mGmCgPlaySession = null;
    }

    /**
     * Null is ignored, and an observer already present stays registered once.
     */
    public void addStateUpdateObserver(GmMcStateUpdateObserver stateUpdateObserver) {
        if (stateUpdateObserver != null) {
            GULog.i("mcdev", "addStateUpdateObserver hash: " + stateUpdateObserver.hashCode());
            mStateUpdateObservers.add(stateUpdateObserver);
        }
    }

    public void removeStateUpdateObserver(GmMcStateUpdateObserver stateUpdateObserver) {
        if (stateUpdateObserver != null)  {
            GULog.i("mcdev", "removeStateUpdateObserver hash: " + stateUpdateObserver.hashCode());
            mStateUpdateObservers.remove(stateUpdateObserver);
        }
    }

    /**
     * Records the new app state, notifies leave then enter, and then derives the device state from
     * it. App states with no case here leave the device state unchanged.
     */
    public void updateAppState(GmMcAppState appState, Object metaData) {
        mLastAppState = mCurAppState;
        mCurAppState = appState;

        onLeaveGmMcAppState(mLastAppState);
        onEnterGmMcAppState(mCurAppState);

        GULog.i("gmmc", "GmMcStateManager mCurAppState: " + mCurAppState + ", mLastAppState: " + mLastAppState);

        switch (mCurAppState) {
            case GmMcAppStateCgLaunchQueueing:
                // The device state changes before the queue info is stored, so observers entering
                // Queue still see the previous info. Wait numbers are sent only when metaData is
                // queue info.
                updateDeviceState(GmMcDeviceState.GmMcDeviceStateQueue);
                if (metaData instanceof GmCgPlayQueueInfo) {
                    mGmCgPlayQueueInfo = (GmCgPlayQueueInfo) metaData;
                    onQueueUpdateOfDevice(mGmCgPlayQueueInfo.pWaitNum, mGmCgPlayQueueInfo.pWaitPos, mGmCgPlayQueueInfo.pWaitSec);
                }
                break;
            case GmMcAppStateCgLaunchGotDevice:
                // Entering AliveBeforeUse starts the 50-second countdown before the device info
                // below is stored. If metaData is not device info, the earlier value is kept.
                updateDeviceState(GmMcDeviceState.GmMcDeviceStateAliveBeforeUse);
                if (metaData instanceof GmCgDeviceInfo) {
                    mGmCgDeviceInfo = (GmCgDeviceInfo) metaData;
                }
                break;
            case GmMcAppStateCgPlayStreaming:
                updateDeviceState(GmMcDeviceState.GmMcDeviceStateUsing);
                break;
            case GmMcAppStateCgPlayDisconnect: //连接断开的后台保留状态
                // Only a streaming device moves to the after-use countdown; a disconnect in any
                // other device state leaves it unchanged.
                if (inDeviceState(GmMcDeviceState.GmMcDeviceStateUsing)) {
                    updateDeviceState(GmMcDeviceState.GmMcDeviceStateAliveAfterUse);
                }
                break;
            case GmMcAppStateCgLaunchDeviceExpire:
                updateDeviceState(GmMcDeviceState.GmMcDeviceStateExpireBeforeUse);
                break;
            case GmMcAppStateCgPlayDeviceExpire:
                updateDeviceState(GmMcDeviceState.GmMcDeviceStateExpireAfterUse);
                break;
            case GmMcAppStateCgLaunchDeviceRelease:
            case GmMcAppStateCgPlayDeviceRelease:
            case GmMcAppStateCgClosureStart:
            case GmMcAppStateAuthLogout:
            case GmMcAppStateCgLaunchError:
                // All five app states lead to Release, which frees the device.
                updateDeviceState(GmMcDeviceState.GmMcDeviceStateRelease);
                break;
            case GmMcAppStateAuthStart:
            case GmMcAppStateAuthLogin:
                // A login or auth start while streaming keeps the device in Using; any other
                // device state is reset to Init.
                if (!inDeviceState(GmMcDeviceState.GmMcDeviceStateUsing)) {
                    updateDeviceState(GmMcDeviceState.GmMcDeviceStateInit);
                }
                break;
            case GmMcAppStateCgLaunchLoginSdk:
                // Cancels both countdowns without changing the device state, so an alive state can
                // remain with no timer running.
                stopTimerForDeviceAliveBeforeUse();
                stopTimerForDeviceAliveAfterUse();
                break;
            case GmMcAppStateCgLaunchFinish:
            case GmMcAppStateCgLaunchHandleBanner:
                // Only a device still queueing moves to QueueFinished.
                if (inDeviceState(GmMcDeviceState.GmMcDeviceStateQueue)) {
                    updateDeviceState(GmMcDeviceState.GmMcQueueFinished);
                }
                break;
            default:
                break;
        }
    }

    public void setGmCgGameConfigInfo(GmCgGameConfigInfo gmCgGameConfigInfo){
        mGmCgGameConfigInfo = gmCgGameConfigInfo;
    }

    public void setGmCgGameScreenShot(Bitmap gameScreenShotbitmap) {
        mGameScreenShotbitmap = gameScreenShotbitmap;
    }

    public GmCgGameConfigInfo getGmCgGameConfigInfo(){
        return mGmCgGameConfigInfo;
    }

    public Bitmap getGameScreenShotbitmap() {
        return mGameScreenShotbitmap;
    }

    @Override
    public void onEnterGmMcAppState(GmMcAppState enterAppState) {
        // Observers must not add or remove observers from inside a callback, because the HashSet
        // iterator is fail-fast and would throw ConcurrentModificationException.
        for (GmMcStateUpdateObserver stateUpdateObserver : mStateUpdateObservers) {
            if (stateUpdateObserver != null) {
                stateUpdateObserver.onEnterGmMcAppState(enterAppState);
            }
        }
    }

    @Override
    public void onLeaveGmMcAppState(GmMcAppState leaveAppState) {
        for (GmMcStateUpdateObserver stateUpdateObserver : mStateUpdateObservers) {
            if (stateUpdateObserver != null) {
                stateUpdateObserver.onLeaveGmMcAppState(leaveAppState);
            }
        }
    }

    @Override
    public void onEnterGmMcDeviceState(GmMcDeviceState enterDeviceState) {
        for (GmMcStateUpdateObserver stateUpdateObserver : mStateUpdateObservers) {
            if (stateUpdateObserver != null) {
                stateUpdateObserver.onEnterGmMcDeviceState(enterDeviceState);
            }
        }
    }

    @Override
    public void onLeaveGmMcDeviceState(GmMcDeviceState leaveDeviceState) {
        for (GmMcStateUpdateObserver stateUpdateObserver : mStateUpdateObservers) {
            if (stateUpdateObserver != null) {
                stateUpdateObserver.onLeaveGmMcDeviceState(leaveDeviceState);
            }
        }
    }

    @Override
    public void onTimerUpdateOfDeviceAliveBeforeUse(long timeLeftSec) {
        for (GmMcStateUpdateObserver stateUpdateObserver : mStateUpdateObservers) {
            if (stateUpdateObserver != null) {
                stateUpdateObserver.onTimerUpdateOfDeviceAliveBeforeUse(timeLeftSec);
            }
        }
    }

    @Override
    public void onTimerUpdateOfDeviceAliveAfterUse(long timeLeftSec) {
        for (GmMcStateUpdateObserver stateUpdateObserver : mStateUpdateObservers) {
            if (stateUpdateObserver != null) {
                stateUpdateObserver.onTimerUpdateOfDeviceAliveAfterUse(timeLeftSec);
            }
        }
    }

    @Override
    public void onQueueUpdateOfDevice(int waitNum, int waitPos, int waitSec) {
        for (GmMcStateUpdateObserver stateUpdateObserver : mStateUpdateObservers) {
            if (stateUpdateObserver != null) {
                stateUpdateObserver.onQueueUpdateOfDevice(waitNum, waitPos, waitSec);
            }
        }
    }
}

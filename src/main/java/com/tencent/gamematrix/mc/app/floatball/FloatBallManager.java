/*
 * Shows a floating ball with the cloud-game device status while the app is in the background, and
 * hides it when the app comes to the front. Going to the background checks the overlay permission,
 * subscribes to state-manager updates, then draws the current device state. Going to the front or
 * tapping close hides the window and unsubscribes. mCurrentDeviceState and mLastDeviceState are
 * shared between the observer callbacks and onBack, so the view is redrawn only when the state
 * actually changes. Tapping the ball opens the home screen.
 */
package com.tencent.gamematrix.mc.app.floatball;

import android.content.Context;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.AppFrontBackHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.app.state.GmMcDeviceState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.state.GmMcStateUpdateObserver;
import com.tencent.gamematrix.mc.app.ui.floatview.FloatDialogWindow;
import com.tencent.gamematrix.mc.common.GmMcRequestAccessUtils;

/**
 * Process-wide singleton; init must run before the app-status callbacks can show anything, because
 * mFloatWindow stays null until then.
 */
public class FloatBallManager implements AppFrontBackHelper.OnAppStatusListener {

    private static final String TAG = FloatBallManager.class.getSimpleName();
    public static final String START_FROM_FLOAT_BALL = "START_FROM_FLOAT_BALL";
    private FloatDialogWindow mFloatWindow;
    private Context mContext;

    private GmMcDeviceState mLastDeviceState;
    private GmMcDeviceState mCurrentDeviceState;


    /**
     * Registered only while the app is in the background (from onBack to onFront or a close tap),
     * so these updates reach the ball only when it can be visible.
     */
    private GmMcStateUpdateObserver mMcStateUpdateObserver = new GmMcStateUpdateObserver() {
        @Override
        public void onTimerUpdateOfDeviceAliveBeforeUse(long timeLeftSec) {
            GULog.i(TAG, "onTimerUpdateOfDeviceAliveBeforeUse timeLeftSec: " + timeLeftSec);
            // Countdowns of zero or less are ignored, so the last text shown stays on the ball.
            if (mFloatWindow != null && timeLeftSec > 0) {
                String content = timeLeftSec + "s";
                mFloatWindow.updateFloatView(content, "进入云游戏");
            }
        }

        @Override
        public void onEnterGmMcDeviceState(GmMcDeviceState nextDeviceState) {
            // The previous state is kept before it is overwritten, so a repeated notification of
            // the same state does not redraw; isShow is false here because onBack has already
            // shown the window.
            mLastDeviceState = mCurrentDeviceState;
            mCurrentDeviceState = nextDeviceState;
            GULog.i(TAG, "onEnterGmMcDeviceState mLastDeviceState: " + mLastDeviceState +
                    ", mCurrentDeviceState: " + mCurrentDeviceState);
            if (mLastDeviceState != mCurrentDeviceState) {
                handleUpdateFloatView(nextDeviceState, false);
            }
        }

        @Override
        public void onQueueUpdateOfDevice(int waitNum, int waitPos, int waitSec) {
            GULog.i(TAG, "onQueueUpdateOfDevice waitPos: " + waitPos);
            // A position of 0 leaves the ball's text as it was.
            if (waitPos != 0) {
                String content = String.format("排在%d位", waitPos);
                mFloatWindow.updateFloatView(null, content);
            }
        }

        @Override
        public void onTimerUpdateOfDeviceAliveAfterUse(long timeLeftSec) {
            GULog.i(TAG, "onTimerUpdateOfDeviceAliveAfterUse timeLeftSec: " + timeLeftSec);
            if (mFloatWindow != null && timeLeftSec > 0) {
                String content = timeLeftSec + "s";
                mFloatWindow.updateFloatView(content, "云游戏进行中");
            }
        }
    };


    private FloatBallManager() {
    }

    /**
     * Inside the QQ virtual environment nothing is registered and mFloatWindow stays null, so
     * every later show or update is a no-op.
     */
    public void init(Context context) {
        if (QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv()) {
            GULog.i(TAG, "no need init!");
            return;
        }
        AppFrontBackHelper.getInstance().register(this);
        // The application context is kept so that the click handler can start an activity after
        // the caller's context is gone.
        mContext = context.getApplicationContext();
        // The null check keeps repeated init calls from building the view twice, but each call
        // still registers this listener again.
        if (mFloatWindow == null) {
            mFloatWindow = FloatDialogWindow.getInstance(LibraryHelper.getAppContext());
            mFloatWindow.initView(R.mipmap.icon_game, floatWindowOnClickListener);
        }
    }

    /**
     * The holder class gives lazy, thread-safe creation through JVM class initialization.
     */
    public static FloatBallManager getInstance() {
        return SingleInstance.instance;
    }

    @Override
    public void onFront() {
        // The permission result is only logged here; hiding does not depend on it.
        boolean isHasPermission = GmMcRequestAccessUtils.checkFloatPermission(LibraryHelper.getAppContext());
        GULog.i(TAG, "onFront isHasPermission: " + isHasPermission );
        if (mFloatWindow != null) {
            mFloatWindow.hideWindow();
        }

        GmMcStateManager.get().removeStateUpdateObserver(mMcStateUpdateObserver);
    }

    @Override
    public void onBack() {
        boolean isHasPermission = GmMcRequestAccessUtils.checkFloatPermission(LibraryHelper.getAppContext());
        GULog.i(TAG, "onBack isHasPermission: " + isHasPermission);
        // Without the overlay permission no observer is added and nothing is drawn.
        if (!isHasPermission) {
            return;
        }
        // The observer is added before the current state is read, so a change in between still
        // arrives as a callback.
        GmMcStateManager.get().addStateUpdateObserver(mMcStateUpdateObserver);
        mCurrentDeviceState = GmMcStateManager.get().getCurDeviceState();
        handleUpdateFloatView(mCurrentDeviceState, true);

    }

    /**
     * Maps a device state to a numeric code and a label. Only a state that yields a label shows
     * the window (if isShow), reports the ball to monitoring and sets the text. Other states leave
     * the ball untouched.
     */
    private void handleUpdateFloatView(GmMcDeviceState deviceState, boolean isShow) {
        if(mFloatWindow == null) {
            GULog.w(TAG, "handleUpdateFloatView failed!");
            return;
        }

        String content = null;
        int state = 0;
        switch (deviceState) {
            case GmMcDeviceStateQueue:
                state = 1;
                // With no queue info, position 1 is shown, giving "排在1位".
                int pos = GmMcStateManager.get().getDeviceQueueInfo() != null? GmMcStateManager.get().getDeviceQueueInfo().pWaitPos: 1;
                content = String.format("排在%d位", pos);
                break;
            case GmMcDeviceStateAliveBeforeUse:
                state = 2;
                content = "进入云游戏";
                break;
            case GmMcDeviceStateExpireBeforeUse:
                state = 3;
                content = "排队已逾期";
                break;
            case GmMcDeviceStateUsing:
            // Using and alive-after-use share code 4 and the same label.
            case GmMcDeviceStateAliveAfterUse:
                state = 4;
                content = "云游戏进行中";
                break;
            case GmMcDeviceStateExpireAfterUse:
                state = 5;
                content = "重新进入";
                break;
            default:
                break;
        }
        if (StringUtil.notEmpty(content)) {
            if (isShow) {
                mFloatWindow.showWindow();
            }
            // The state code goes to monitoring as a string, e.g. the queue state reports "1".
            MonitorProvider.getInstance().setBallInfo("outside", String.valueOf(state));
            MonitorProvider.getInstance().traceBeaconBallShowEvent(null);
            mFloatWindow.updateFloatView(null, content);
        }
    }

    private static class SingleInstance {
        private static final FloatBallManager instance = new FloatBallManager();
    }

    private FloatDialogWindow.FloatWindowOnClickListener floatWindowOnClickListener = new FloatDialogWindow.FloatWindowOnClickListener() {
        @Override
        public void onViewClick() {
            GULog.i(TAG, "FloatBallManager onViewClick");
            if (null != mContext) {
                // The true flag is passed through to GmMcHomeActivity.start.
                GmMcHomeActivity.start(mContext, true);
            }

        }

        @Override
        public void onCloseClick() {
            GULog.i(TAG, "FloatBallManager onCloseClick");
            if (mFloatWindow != null) {
                mFloatWindow.hideWindow();
            }
            // Closing also unsubscribes, so later state changes will not bring the ball back until
            // the next onBack.
            GmMcStateManager.get().removeStateUpdateObserver(mMcStateUpdateObserver);
        }
    };

}

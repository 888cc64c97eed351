/*
 * Static builders that turn Android key and motion events into gamepad event objects for a sender
 * to frame. Both kinds share the message and data types and differ only in command type. A d-pad
 * motion comes back carrying a key event from getKeyEvent, so hat presses travel as key presses.
 * Nothing is kept between calls.
 */
package com.tencent.gamematrix.gmcg.webrtc.gamepad;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Makes the gamepad events of local key and motion events. Axis types are the index in AXES (the
 * frame carries 18 types; these are the ones a gamepad reports).
 */
public class GamepadEventManage {
    public static final int MSG_TYPE_GAMEPAD = 93;
    public static final int DATA_TYPE_GAMEPAD = 257;
    public static final int CMD_TYPE_KEY = 3;
    public static final int CMD_TYPE_MOTION = 4;

    /**
     * An axis's position here is the type that is sent, e.g. AXIS_Z is type 2; the eight entries
     * fit GamepadMotionEvent's eight slots.
     */
    private static final int[] AXES = {
            MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
            MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y
    };

    /**
     * deviceType becomes mSource; the other type fields keep GamepadKeyEvent's defaults.
     */
    public static GamepadKeyEvent getKeyEvent(int keyEventDeviceId, int deviceId, int deviceType, int keyCode, int action) {
        GamepadKeyEvent ev = new GamepadKeyEvent();
        ev.mDeviceId = keyEventDeviceId;
        ev.mSource = deviceType;
        ev.mKeyCode = keyCode;
        ev.mAction = action;
        return ev;
    }

    /**
     * A d-pad's hat becomes its key event (down while held); any other motion its moved axes.
     */
    public static GamepadMotionEvent getMotionEvent(MotionEvent ev, int keyEventDeviceId, int deviceId) {
        if (ev == null) {
            return null;
        }
        GamepadMotionEvent motion = new GamepadMotionEvent();
        motion.mDeviceId = keyEventDeviceId;
        motion.mSource = ev.getSource();
        if ((ev.getSource() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD) {
            float hatX = ev.getAxisValue(MotionEvent.AXIS_HAT_X);
            float hatY = ev.getAxisValue(MotionEvent.AXIS_HAT_Y);
            // X wins over Y: hatX -1 with hatY 1 gives DPAD_LEFT, and both at 0 give -1.
            int keyCode = hatX < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : hatX > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT
                    : hatY < 0 ? KeyEvent.KEYCODE_DPAD_UP : hatY > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : -1;
            motion.mUseDpadKeyEvent = true;
            motion.mHasKeyEvent = keyCode != -1;
            // Built even for -1, so mKeyEvent is never null on this path; the action is always 0
            // (down).
            motion.mKeyEvent = getKeyEvent(keyEventDeviceId, deviceId, ev.getSource(), keyCode, 0);
            return motion;
        }
        // Non-zero axes fill the front slots in AXES order: AXIS_Y at 0.5 and AXIS_RTRIGGER at 1.0
        // give types {1, 5, -1, ...}.
        int slot = 0;
        for (int type = 0; type < AXES.length; type++) {
            float value = ev.getAxisValue(AXES[type]);
            if (value != 0) {
                motion.mAxisTypes[slot] = type;
                motion.mAxisValues[slot] = value;
                slot++;
            }
        }
        // every frame carries all its axes, so a centred stick is sent too
        motion.mDataLength = 18 * 6;
        return motion;
    }
}

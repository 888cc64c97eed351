/*
 * Mutable record filled by GamepadEventManage.getMotionEvent: either the axes path fills the slots
 * and mDataLength, or the d-pad path sets mUseDpadKeyEvent and mKeyEvent instead.
 */
package com.tencent.gamematrix.gmcg.webrtc.gamepad;

/**
 * A gamepad's sticks and triggers as their frame carries them: up to 8 axes (type -1: unused slot)
 * and mDataLength, their bytes; or, for a d-pad's hat, the key event it stands for.
 */
public class GamepadMotionEvent {
    public int mMsgType = GamepadEventManage.MSG_TYPE_GAMEPAD;
    public int mDataType = GamepadEventManage.DATA_TYPE_GAMEPAD;
    public int mCmdType = GamepadEventManage.CMD_TYPE_MOTION;
    public int mDeviceId;
    public int mSource;
    /**
     * The arrays are final, so slots are rewritten in place; their eight entries match AXES.
     */
    public final int[] mAxisTypes = {-1, -1, -1, -1, -1, -1, -1, -1};
    public final float[] mAxisValues = new float[8];
    public int mDataLength;
    public boolean mUseDpadKeyEvent;
    public boolean mHasKeyEvent;
    public GamepadKeyEvent mKeyEvent;
}

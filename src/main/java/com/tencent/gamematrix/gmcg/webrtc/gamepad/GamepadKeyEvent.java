/*
 * Public mutable fields with the frame's types already set, so a builder fills only device,
 * source, key and action.
 */
package com.tencent.gamematrix.gmcg.webrtc.gamepad;

/**
 * A gamepad key as its frame carries it: message, data and command type, the virtual device, the
 * input source, the key code and the action (0 down, 1 up). mKeyCode -1: no key.
 */
public class GamepadKeyEvent {
    public int mMsgType = GamepadEventManage.MSG_TYPE_GAMEPAD;
    public int mDataType = GamepadEventManage.DATA_TYPE_GAMEPAD;
    public int mCmdType = GamepadEventManage.CMD_TYPE_KEY;
    public int mDeviceId;
    public int mSource;
    public int mKeyCode = -1;
    /**
     * Stays 0, a down action, unless a builder sets it.
     */
    public int mAction;
}

/*
 * Mirrors the Activity key and motion callbacks so a host can forward them; the frames built from
 * these events go to the sender set by setGamePadMsgSender.
 */
package com.tencent.gamematrix.gmcg.webrtc.gamepad.api;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Turns a local gamepad's key and motion events into gamepad frames for its sender (or, in mouse
 * mode, into mouse frames on a device of the given frame size).
 */
public interface IGamePadEventHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onGenericMotionEvent(MotionEvent event);

    void setGamePadMsgSender(IGamePadMsgSender sender);

    void transferGamepadIntoMouse(boolean enable);

    void setDeviceFrameSize(int width, int height);
}

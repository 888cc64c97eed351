/*
 * Translates Android gamepad key and motion events into messages for an IGamePadMsgSender, in one
 * of two modes chosen by transferGamepadIntoMouse. In normal mode, key presses and releases are
 * forwarded through GamePadEventHelper, and motion events are forwarded whole; supplementKey then
 * turns trigger and hat-axis changes into extra L2/R2 and d-pad key events. In mouse mode, d-pad
 * keys, the hat and the left stick all become synthetic d-pad KeyEvents for
 * handleGamepadIntoMouse. That method tracks the held directions and runs a repeating main-looper
 * task that moves a virtual cursor and sends packed little-endian move packets; A and B become
 * left and right button packets. The cursor fields are only created in setDeviceFrameSize, and
 * nothing is sent until setGamePadMsgSender supplies a sender.
 */
package com.tencent.gamematrix.gmcg.webrtc.gamepad;

import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.gmcg.webrtc.gamepad.api.IGamePadEventHandler;
import com.tencent.gamematrix.gmcg.webrtc.gamepad.api.IGamePadMsgSender;
import com.tencent.gamematrix.gmcg.webrtc.gamepad.utils.GamePadEventHelper;
import com.tencent.gamematrix.gmcg.webrtc.gamepad.utils.InputUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class GamePadEventHandler implements IGamePadEventHandler {
    private static final String TAG = "[GamePadEventHandler]";
    /**
     * Type bytes written at offset 0 of the packets built by packMouseDownUpEvent and
     * packMouseMoveEvent, so the receiver can tell down, up and move packets apart.
     */
    private static final byte MOUSE_DOWN = 'H';
    private static final byte MOUSE_UP = 'I';
    private static final byte MOUSE_MOVE = 'J';
    /**
     * Button bytes written at offset 1 of down/up packets; BUTTON_A maps to the left value and
     * BUTTON_B to the right value.
     */
    private static final byte MOUSE_LEFT_BUTTON = 0x00;
    private static final byte MOUSE_RIGHT_BUTTON = 0x02;
    /**
     * Null until setGamePadMsgSender is called; every public event handler returns false without
     * doing anything while it is null.
     */
    IGamePadMsgSender mGamePadMsgSender;

    /**
     * Mode flag written by transferGamepadIntoMouse and checked at the start of each key and
     * motion handler.
     */
    boolean isTransferGamepadIntoMouse = false;
    /**
     * Passed unchanged as the first argument of every GamePadEventHelper call; this class never
     * changes it.
     */
    private int valueType = 3;

    /**
     * Edge state for the analog triggers, so supplementKey sends one press when a trigger reaches
     * 1.0 and one release when it returns to 0.0, instead of one message per motion event.
     */
    private boolean mIsLTPress = false;
    private boolean mIsRTPress = false;
    /**
     * Hat-axis press state for normal mode, used the same way as the trigger flags to send each
     * d-pad press and release once.
     */
    private boolean mIsPressedDpadLeft = false;
    private boolean mIsPressedDpadRight = false;
    private boolean mIsPressedDpadUp = false;
    private boolean mIsPressedDpadDown = false;

    /**
     * Per-source press state for mouse mode, indexed by the dpadDirection constants: the first
     * array records hat presses and the second left-stick presses, so each source sends its own
     * down and up only once.
     */
    private boolean[] mMouseDpadDirection = new boolean[4]; // 方向键
    private boolean[] mMouseJoystickDirection = new boolean[4];// 摇杆

    /**
     * key_map:
     * 0: left, 1: up, 2: right, 3: down
     */
    private boolean[] dpadDirections = new boolean[4];
    /**
     * Array indexes matching the key_map order above.
     */
    private int dpadDirectionLeft = 0;
    private int dpadDirectionUp = 1;
    private int dpadDirectionRight = 2;
    private int dpadDirectionDown = 3;

    /**
     * Cursor position in frame pixels; both start at the frame centre when setDeviceFrameSize runs
     * and are replaced on each later call.
     */
    private AtomicInteger mNowX;
    private AtomicInteger mNowY;

    /**
     * Pixels moved per tick on each axis, computed in setDeviceFrameSize.
     */
    private int mStepX;
    private int mStepY;
    private int mDeviceWidth;
    private int mDeviceHeight;
    /**
     * Each tick applies at most one vertical and one horizontal step (up wins over down, left over
     * right), clamps the cursor to 0..width and 0..height, sends a move packet with the new
     * position and the real delta, then reposts itself.
     */
    private Runnable sendMouseMoveRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting is what stops the loop once every direction is released;
            // the next first press in handleGamepadIntoMouse starts it again.
            if (!isDpadDirectionPress()) {
                return;
            }
            int oldx = mNowX.get();
            int oldY = mNowY.get();

            if (dpadDirections[dpadDirectionUp]) {
                //move up
                if (mNowY.get() > 0) {
                    // Clamping example: y = 5 with a step of 10 gives -5, which is set to 0, so
                    // this tick's offset is -5 rather than -10.
                    mNowY.set(mNowY.get() - mStepY);
                    if (mNowY.get() < 0) {
                        mNowY.set(0);
                    }
                }
            } else if (dpadDirections[dpadDirectionDown]) {
                //move down
                if (mNowY.get() < mDeviceHeight) {
                    mNowY.set(mNowY.get() + mStepY);
                    if (mNowY.get() > mDeviceHeight) {
                        mNowY.set(mDeviceHeight);
                    }
                }
            }

            if (dpadDirections[dpadDirectionLeft]) {

                //move left
                if (mNowX.get() > 0) {
                    mNowX.set(mNowX.get() - mStepX);
                    if (mNowX.get() < 0) {
                        mNowX.set(0);
                    }
                }
            } else if (dpadDirections[dpadDirectionRight]) {
                //move right
                if (mNowX.get() < mDeviceWidth) {
                    mNowX.set(mNowX.get() + mStepX);
                    if (mNowX.get() > mDeviceWidth) {
                        mNowX.set(mDeviceWidth);
                    }
                }
            }
            // Deltas are measured after clamping, so at a frame edge the packet is still sent but
            // with an offset of 0 on that axis.
            int offSetX = mNowX.get() - oldx;
            int offSetY = mNowY.get() - oldY;

            CGLog.d(TAG, "[mouse] oldx = " + oldx + ", oldY = " + oldY + ", nowX = " + mNowX.get() + ", nowY = " + mNowY.get() + "," +
                    "offsetX" + offSetX + ",offsetY = " + offSetY);
            mGamePadMsgSender.sendGamePadMsg(packMouseMoveEvent(mNowX.get(),
                    mNowY.get(), offSetX, offSetY));

            // Rescheduling on the main looper every delayMills milliseconds keeps the cursor
            // moving while a direction stays held.
            mMainHandler.postDelayed(sendMouseMoveRunnable, delayMills);
        }
    };

    /**
     * Tick period of the cursor loop; 33 ms gives roughly 30 move packets per second.
     */
    private int delayMills = 33;
    /**
     * Handler on the main looper, so every cursor tick runs on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CGLog.d(TAG, "onKeyDown keycode = " + keyCode);
        if (mGamePadMsgSender == null) {
            return false;
        }
        // In mouse mode the key never reaches normal forwarding; handleGamepadIntoMouse returns
        // true only for d-pad codes, so A, B and other keys are reported as unhandled.
        if (isTransferGamepadIntoMouse) {
            return handleGamepadIntoMouse(event);
        }


        int source = event.getSource();
        // Keys that InputUtils treats as TV keys are always reported with SOURCE_DPAD, whatever
        // source the device gave.
        boolean isTvKeyCode = InputUtils.isTvKeyCode(keyCode);
        if (isTvKeyCode) {
            source = InputDevice.SOURCE_DPAD;
        }

        // An unmapped key is sent as its raw scan code so the receiver still gets a distinct value
        // for it.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            keyCode = event.getScanCode();
        }

        // The fifth argument is 0 for a press here; onKeyUp sends 1 for a release.
        mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                source, keyCode, 0, true));
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        CGLog.d(TAG, "onKeyUp keycode = " + keyCode);
        if (mGamePadMsgSender == null) {
            return false;
        }
        if (isTransferGamepadIntoMouse) {
            return handleGamepadIntoMouse(event);
        }
        int source = event.getSource();
        boolean isTvKeyCode = InputUtils.isTvKeyCode(keyCode);
        if (isTvKeyCode) {
            source = InputDevice.SOURCE_DPAD;
        }
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            keyCode = event.getScanCode();
        }
        // The value 1 marks a release, pairing with the 0 sent by onKeyDown.
        mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                source, keyCode, 1, true));
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        CGLog.d(TAG, "onGenericMotionEvent isTransferGamepadIntoMouse " + isTransferGamepadIntoMouse);
        if (mGamePadMsgSender == null) {
            CGLog.d(TAG, "onGenericMotionEvent mGamePadMsgSender == null");
            return false;
        }
        if (isTransferGamepadIntoMouse) {
            // Mouse mode consumes the motion event without forwarding the raw axes.
            supplementMouse(event);
            return true;
        }
        // The raw motion is forwarded first; supplementKey then adds key events derived from the
        // same event's triggers and hat.
        mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadMotionEvent(event, valueType,
                event.getDeviceId(), true));
        supplementKey(event);
        return true;
    }

    @Override
    public void setGamePadMsgSender(IGamePadMsgSender sender) {
        mGamePadMsgSender = sender;
    }

    @Override
    public void transferGamepadIntoMouse(boolean enable) {
        isTransferGamepadIntoMouse = enable;
        CGLog.d(TAG, "transferGamepadIntoMouse " + enable);
        // Turning the mode off cancels any pending cursor tick and clears all direction state, so
        // the next enable starts with nothing held. The cursor position is kept, and enabling
        // resets nothing.
        if (!enable) {
            if (sendMouseMoveRunnable != null) {
                mMainHandler.removeCallbacks(sendMouseMoveRunnable);
            }
            Arrays.fill(dpadDirections, false);
            Arrays.fill(mMouseDpadDirection, false);
            Arrays.fill(mMouseJoystickDirection, false);
        }
    }


    /**
     * A trigger counts as pressed only at exactly 1.0 and released only at exactly 0.0; values in
     * between change nothing. For example, LT readings 0.5, 1.0, 0.3, 0.0 send nothing, L2 down,
     * nothing, then L2 up.
     */
    private void supplementKey(MotionEvent event) {
        float LT = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        float RT = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
        float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

        CGLog.d("processTrigger lt = " + LT + ", rt = " + RT + ", fhatx = " + hatX + ", fhaty = " + hatY);
        if (LT == 1.0f && mIsLTPress == false) {
            mIsLTPress = true;
            mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                    event.getSource(), KeyEvent.KEYCODE_BUTTON_L2, 0, true));

        } else if (LT == 0.0f && mIsLTPress == true) {
            mIsLTPress = false;
            mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                    event.getSource(), KeyEvent.KEYCODE_BUTTON_L2, 1, true));
        }

        if (RT == 1.0f && mIsRTPress == false) {
            mIsRTPress = true;
            mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                    event.getSource(), KeyEvent.KEYCODE_BUTTON_R2, 0, true));
        } else if (RT == 0.0f && mIsRTPress == true) {
            mIsRTPress = false;
            mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                    event.getSource(), KeyEvent.KEYCODE_BUTTON_R2, 1, true));
        }

        // A hat direction is released only when its axis returns to 0, not when the axis jumps
        // straight to the opposite side.
        if (hatX == 0.0f) {
            if (mIsPressedDpadLeft) {
                mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                        event.getSource(), KeyEvent.KEYCODE_DPAD_LEFT, 1, true));
                mIsPressedDpadLeft = false;
            } else if (mIsPressedDpadRight) {
                mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                        event.getSource(), KeyEvent.KEYCODE_DPAD_RIGHT, 1, true));
                mIsPressedDpadRight = false;
            }
        }

        if (hatY == 0.0f) {
            if (mIsPressedDpadUp) {
                mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                        event.getSource(), KeyEvent.KEYCODE_DPAD_UP, 1, true));
                mIsPressedDpadUp = false;
            } else if (mIsPressedDpadDown) {
                mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                        event.getSource(), KeyEvent.KEYCODE_DPAD_DOWN, 1, true));
                mIsPressedDpadDown = false;
            }
        }

        // The else-if chain sends at most one new hat press per event: a diagonal (-1, -1) sends
        // LEFT down now and UP down on the next event with the same values, because LEFT is then
        // already marked as pressed.
        if (hatX == -1.0f && mIsPressedDpadLeft == false) {
            mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                    event.getSource(), KeyEvent.KEYCODE_DPAD_LEFT, 0, true));
            mIsPressedDpadLeft = true;
        } else if (hatX == 1.0f && mIsPressedDpadRight == false) {
            mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                    event.getSource(), KeyEvent.KEYCODE_DPAD_RIGHT, 0, true));
            mIsPressedDpadRight = true;
        } else if (hatY == -1.0f && mIsPressedDpadUp == false) {
            mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                    event.getSource(), KeyEvent.KEYCODE_DPAD_UP, 0, true));
            mIsPressedDpadUp = true;
        } else if (hatY == 1.0f && mIsPressedDpadDown == false) {
            mGamePadMsgSender.sendGamePadMsg(GamePadEventHelper.getGamepadKeyEvent(valueType, event.getDeviceId(),
                    event.getSource(), KeyEvent.KEYCODE_DPAD_DOWN, 0, true));
            mIsPressedDpadDown = true;
        }


    }

    private void supplementMouse(MotionEvent event) {
        // Events with no InputDevice are dropped, since getCenteredAxis needs the device's motion
        // ranges.
        if (event.getDevice() == null) {
            return;
        }
        // getCenteredAxis turns readings inside the dead zone into exactly 0, so a resting stick
        // takes the release branches below.
        float axisX = getCenteredAxis(event, MotionEvent.AXIS_X);
        float axisY = getCenteredAxis(event, MotionEvent.AXIS_Y);
        float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

        CGLog.d(TAG, "[mouse] axisX = " + axisX + ", axisY = " + axisY + ", hatX = " + hatX + ", hatY = " + hatY);

        //dpad x
        if (hatX == 0) {
            if (mMouseDpadDirection[dpadDirectionLeft]) {
                handleGamepadIntoMouse(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_LEFT));
                mMouseDpadDirection[dpadDirectionLeft] = false;
            } else if (mMouseDpadDirection[dpadDirectionRight]) {
                handleGamepadIntoMouse(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_RIGHT));
                mMouseDpadDirection[dpadDirectionRight] = false;
            }
        }
        //dpad y
        if (hatY == 0) {
            if (mMouseDpadDirection[dpadDirectionUp]) {
                handleGamepadIntoMouse(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_UP));
                mMouseDpadDirection[dpadDirectionUp] = false;
            } else if (mMouseDpadDirection[dpadDirectionDown]) {
                handleGamepadIntoMouse(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_DOWN));
                mMouseDpadDirection[dpadDirectionDown] = false;
            }
        }

        //dpad x
        if (hatX == -1 && mMouseDpadDirection[dpadDirectionLeft] == false) {
            handleGamepadIntoMouse(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DPAD_LEFT));
            mMouseDpadDirection[dpadDirectionLeft] = true;
        } else if (hatX == 1 && mMouseDpadDirection[dpadDirectionRight] == false) {
            handleGamepadIntoMouse(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DPAD_RIGHT));
            mMouseDpadDirection[dpadDirectionRight] = true;
        } else if (hatY == -1 && mMouseDpadDirection[dpadDirectionUp] == false) {
            handleGamepadIntoMouse(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DPAD_UP));
            mMouseDpadDirection[dpadDirectionUp] = true;
        } else if (hatY == 1 && mMouseDpadDirection[dpadDirectionDown] == false) {
            handleGamepadIntoMouse(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DPAD_DOWN));
            mMouseDpadDirection[dpadDirectionDown] = true;
        }

        // 对摇杆输入转换成方向键
        if (axisX == 0) {
            CGLog.d(TAG, "[mouse] supplementMouse axisX == 0 left = " + mMouseJoystickDirection[dpadDirectionLeft] +
                    ", right = " + mMouseJoystickDirection[dpadDirectionRight]);
            if (mMouseJoystickDirection[dpadDirectionLeft]) {
                mMouseJoystickDirection[dpadDirectionLeft] = false;

                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_LEFT);
                CGLog.d(TAG, "[mouse] supplementMouse now send left up");
                handleGamepadIntoMouse(keyEvent);
            }
            if (mMouseJoystickDirection[dpadDirectionRight]) {
                mMouseJoystickDirection[dpadDirectionRight] = false;

                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_RIGHT);
                CGLog.d(TAG, "[mouse] supplementMouse now send right up");
                handleGamepadIntoMouse(keyEvent);
            }
        } else {
            CGLog.d(TAG, "[mouse] supplementMouse axisX != 0 left = " + mMouseJoystickDirection[dpadDirectionLeft] +
                    ", right = " + mMouseJoystickDirection[dpadDirectionRight]);
            if (axisX < 0) {
                //move left
                if (!mMouseJoystickDirection[dpadDirectionLeft]) {
                    mMouseJoystickDirection[dpadDirectionLeft] = true;

                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_LEFT);
                    CGLog.d(TAG, "[mouse] supplementMouse now send left down");
                    handleGamepadIntoMouse(keyEvent);

                    // On a crossing from right to left, the new direction is pressed before the
                    // old one is released, so dpadDirections is never empty in between and the
                    // running move loop is not stopped and restarted.
                    if (mMouseJoystickDirection[dpadDirectionRight]) {
                        mMouseJoystickDirection[dpadDirectionRight] = false;
                        KeyEvent keyEvent2 = new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_DPAD_RIGHT);
                        CGLog.d(TAG, "[mouse] supplementMouse now send right up");
                        handleGamepadIntoMouse(keyEvent2);
                    }
                }
            } else if (axisX > 0) {
                //move right
                if (!mMouseJoystickDirection[dpadDirectionRight]) {
                    mMouseJoystickDirection[dpadDirectionRight] = true;

                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_RIGHT);
                    CGLog.d(TAG, "[mouse] supplementMouse now send right down");
                    handleGamepadIntoMouse(keyEvent);

                    if (mMouseJoystickDirection[dpadDirectionLeft]) {
                        mMouseJoystickDirection[dpadDirectionLeft] = false;
                        KeyEvent keyEvent2 = new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_DPAD_LEFT);
                        CGLog.d(TAG, "[mouse] supplementMouse now send left up");
                        handleGamepadIntoMouse(keyEvent2);
                    }
                }
            }
        }

        //axis y
        if (axisY == 0) {
            CGLog.d(TAG, "[mouse] supplementMouse axisY == 0 up = " + mMouseJoystickDirection[dpadDirectionUp] +
                    ", down = " + mMouseJoystickDirection[dpadDirectionDown]);
            if (mMouseJoystickDirection[dpadDirectionUp]) {
                mMouseJoystickDirection[dpadDirectionUp] = false;

                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_UP);
                CGLog.d(TAG, "[mouse] supplementMouse now send up up");
                handleGamepadIntoMouse(keyEvent);
            }
            if (mMouseJoystickDirection[dpadDirectionDown]) {
                mMouseJoystickDirection[dpadDirectionDown] = false;

                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_DOWN);
                CGLog.d(TAG, "[mouse] supplementMouse now send down up");
                handleGamepadIntoMouse(keyEvent);
            }
        } else {
            CGLog.d(TAG, "[mouse] supplementMouse axisY != 0 up = " + mMouseJoystickDirection[dpadDirectionUp] +
                    ", down = " + mMouseJoystickDirection[dpadDirectionDown]);
            if (axisY < 0) {
                //move up
                if (!mMouseJoystickDirection[dpadDirectionUp]) {

                    mMouseJoystickDirection[dpadDirectionUp] = true;

                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_UP);
                    CGLog.d(TAG, "[mouse] supplementMouse now send up down");
                    handleGamepadIntoMouse(keyEvent);

                    // Same crossing order as for X: DOWN is released only after UP has been
                    // pressed.
                    if (mMouseJoystickDirection[dpadDirectionDown]) {
                        mMouseJoystickDirection[dpadDirectionDown] = false;
                        KeyEvent keyEvent2 = new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_DPAD_DOWN);
                        CGLog.d(TAG, "[mouse] supplementMouse now send up down");
                        handleGamepadIntoMouse(keyEvent2);
                    }
                }

            } else if (axisY > 0) {
                //move down
                if (!mMouseJoystickDirection[dpadDirectionDown]) {
                    mMouseJoystickDirection[dpadDirectionDown] = true;

                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_DOWN);
                    CGLog.d(TAG, "[mouse] supplementMouse now send down down");
                    handleGamepadIntoMouse(keyEvent);

                    if (mMouseJoystickDirection[dpadDirectionUp]) {
                        mMouseJoystickDirection[dpadDirectionUp] = false;
                        KeyEvent keyEvent2 = new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_DPAD_UP);
                        CGLog.d(TAG, "[mouse] supplementMouse now send up up");
                        handleGamepadIntoMouse(keyEvent2);
                    }
                }
            }
        }
    }

    /**
     * Builds a 6-byte little-endian packet: type, button, x as a short and y as a short. Absolute
     * puts leave the position at 0, so the whole buffer is readable. Example: x = 960 is written
     * as bytes C0 03.
     */
    private ByteBuffer packMouseDownUpEvent(byte type, byte button, int x, int y) {
        ByteBuffer resultBuffer = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);
        resultBuffer.put(0, type);
        resultBuffer.put(1, button);
        // The short cast keeps only the low 16 bits, so coordinates above 32767 wrap to negative
        // values.
        resultBuffer.putShort(2, (short) x);
        resultBuffer.putShort(4, (short) y);
        return resultBuffer;
    }

    /**
     * Builds a 9-byte little-endian packet: the move type byte, then absolute x and y, then signed
     * x and y deltas, each as a 16-bit short.
     */
    private ByteBuffer packMouseMoveEvent(int x, int y, int offsetX, int offsetY) {
        ByteBuffer resultBuffer = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN);
        resultBuffer.put(0, MOUSE_MOVE);
        resultBuffer.putShort(1, (short) x);
        resultBuffer.putShort(3, (short) y);
        resultBuffer.putShort(5, (short) offsetX);
        resultBuffer.putShort(7, (short) offsetY);
        return resultBuffer;
    }

    @Override
    public void setDeviceFrameSize(int width, int height) {
        CGLog.d(TAG,"setDeviceFrameSize width = " + width + ", height = " + height);
        this.mDeviceWidth = width;
        this.mDeviceHeight = height;
        mNowX = new AtomicInteger(mDeviceWidth / 2);
        mNowY = new AtomicInteger(mDeviceHeight / 2);

        mStepX = mDeviceWidth / 192;
        mStepY = mDeviceHeight / 108;
    }

    /**
     * True if any of the four direction slots is held; the move loop uses this to decide whether
     * to continue.
     */
    private boolean isDpadDirectionPress() {
        for (int i = 0; i < dpadDirections.length; i++) {
            if (dpadDirections[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * D-pad codes update dpadDirections. The first press, when nothing was held, sends a
     * zero-offset move at the current position and schedules the first tick. A release only clears
     * the slot, and the loop stops itself on its next tick. Returns true for d-pad codes and false
     * for everything else, including A and B.
     */
    private boolean handleGamepadIntoMouse(KeyEvent event) {
        //mapping dpad to move mouse

        int keyCode = event.getKeyCode();
        int action = event.getAction();

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (action == KeyEvent.ACTION_DOWN) {

                // When another direction is already held, the loop is already running, so a press
                // only logs and sets its slot.
                if (isDpadDirectionPress()) {
                    for (int i = 0; i < dpadDirections.length; i++) {
                        if (dpadDirections[i]) {
                            CGLog.d(TAG, "[mouse] has " + i + " press");
                        }
                    }
                } else {
                    CGLog.d(TAG, "[mouse]start thread");
                    mGamePadMsgSender.sendGamePadMsg(packMouseMoveEvent(mNowX.get(),
                            mNowY.get(), 0, 0));
                    // Removing a tick that is still pending stops two chains from running at once.
                    // For example, a release and a new press within 33 ms would otherwise leave
                    // the old tick and the new one both reposting, doubling the speed.
                    mMainHandler.removeCallbacks(sendMouseMoveRunnable);
                    mMainHandler.postDelayed(sendMouseMoveRunnable, delayMills);

                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    dpadDirections[dpadDirectionUp] = true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    dpadDirections[dpadDirectionDown] = true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    dpadDirections[dpadDirectionLeft] = true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    dpadDirections[dpadDirectionRight] = true;
                }
            } else if (action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    dpadDirections[dpadDirectionUp] = false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    dpadDirections[dpadDirectionDown] = false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    dpadDirections[dpadDirectionLeft] = false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    dpadDirections[dpadDirectionRight] = false;
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            if (action == KeyEvent.ACTION_DOWN) {
                mGamePadMsgSender.sendGamePadMsg(packMouseDownUpEvent(MOUSE_DOWN, MOUSE_LEFT_BUTTON, mNowX.get(), mNowY.get()));
            } else if (action == KeyEvent.ACTION_UP) {
                mGamePadMsgSender.sendGamePadMsg(packMouseDownUpEvent(MOUSE_UP, MOUSE_LEFT_BUTTON, mNowX.get(), mNowY.get()));
            }
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            if (action == KeyEvent.ACTION_DOWN) {
                mGamePadMsgSender.sendGamePadMsg(packMouseDownUpEvent(MOUSE_DOWN, MOUSE_RIGHT_BUTTON, mNowX.get(), mNowY.get()));
            } else if (action == KeyEvent.ACTION_UP) {
                mGamePadMsgSender.sendGamePadMsg(packMouseDownUpEvent(MOUSE_UP, MOUSE_RIGHT_BUTTON, mNowX.get(), mNowY.get()));
            }
        }
        // Only the d-pad branch returns true, so callers see false for button and unrelated keys.
        return  false;
    }

    /**
     * These helpers let other code schedule work on the same main-looper handler that runs the
     * cursor loop.
     */
    public void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void postDelay(Runnable runnable, long delayMills) {
        mMainHandler.postDelayed(runnable, delayMills);
    }
    public void removeCallbacks(Runnable runnable) {
        mMainHandler.removeCallbacks(runnable);
    }

    /**
     * Returns 0 when the event has no device, when the device reports no range for this axis and
     * source, or when the reading is within the flat zone. With a flat of 0.1, a reading of 0.05
     * gives 0 and a reading of -0.4 is returned as -0.4.
     */
    private static float getCenteredAxis(MotionEvent event, int axis) {
        if (event.getDevice() == null) {
            return 0;
        }
        InputDevice.MotionRange range = event.getDevice().getMotionRange(axis, event.getSource());
        if (range != null) {
            float flat = range.getFlat();
            float value = event.getAxisValue(axis);

            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            if (Math.abs(value) > flat) {
                return value;
            }
        }
        return 0;
    }
}

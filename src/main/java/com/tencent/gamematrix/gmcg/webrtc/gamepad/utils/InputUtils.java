/*
 * Stateless checks on Android key codes and input sources.
 */
package com.tencent.gamematrix.gmcg.webrtc.gamepad.utils;

import android.view.InputDevice;
import android.view.KeyEvent;

/**
 * Kinds of local input.
 */
public class InputUtils {

    /** The keys of a TV remote: its d-pad, centre and menu. */
    public static boolean isTvKeyCode(int keyCode) {
        // Covers the consecutive codes DPAD_UP (19) through DPAD_CENTER (23), so DOWN, LEFT and
        // RIGHT are included.
        return (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER)
                || keyCode == KeyEvent.KEYCODE_MENU;
    }

    /** Whether the source is a gamepad or joystick (its keys and sticks). */
    public static boolean isGamepadSource(int source) {
        // Each test needs every bit of that source, so a source that shares only the common class
        // bit, such as a keyboard, doesn't count.
        return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }
}

/*
 * Builds little-endian ByteBuffers that encode gamepad device create and destroy, key, and motion
 * messages. Each buffer starts with a one-byte message type: 111 when isProtobuf is set, otherwise
 * 93 or the event's own mMsgType. Next comes a four-byte int at offset 1 that equals the number of
 * bytes after the first five (15-5=10, 21-5=16, 123-5=118), followed by short dataType, cmdType
 * and device fields. Raw Android MotionEvents are first repacked by GamepadEventManage and then
 * routed to motion or key encoding. All writes use absolute offsets, so each returned buffer keeps
 * position 0 and limit equal to capacity.
 */
package com.tencent.gamematrix.gmcg.webrtc.gamepad.utils;

import android.view.MotionEvent;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.gmcg.webrtc.gamepad.GamepadEventManage;
import com.tencent.gamematrix.gmcg.webrtc.gamepad.GamepadKeyEvent;
import com.tencent.gamematrix.gmcg.webrtc.gamepad.GamepadMotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class GamePadEventHelper {
    /**
     * Fixed 15-byte layout: type at 0, 10 at 1, dataType 257 at 5, cmdType 1 at 7, deviceType at
     * 9, deviceId at 11, mapMode at 13. The offsets define the layout, not the order of the puts
     * (deviceId is written before deviceType). The int arguments are narrowed to short, so values
     * outside -32768..32767 wrap.
     */
    public static ByteBuffer getDeviceCreateEvent(int deviceType, int deviceId, int mapMode, boolean isProtobuf) {
        byte msgType = isProtobuf ? (byte) 111 : (byte) 93;

        ByteBuffer gamepadDeviceCreateEvent = ByteBuffer.allocate(15)
                .order(ByteOrder.LITTLE_ENDIAN);
        gamepadDeviceCreateEvent.put(0, msgType);

        gamepadDeviceCreateEvent.putInt(1, 10);
        short dataType = 257;
        //dataType
        gamepadDeviceCreateEvent.putShort(5, dataType);
        short cmdType = 1;
        //cmdType
        gamepadDeviceCreateEvent.putShort(7, cmdType);
        //deviceId
        gamepadDeviceCreateEvent.putShort(11, (short) deviceId);
        //deviceType
        gamepadDeviceCreateEvent.putShort(9, (short) deviceType);
        //mapMode
        gamepadDeviceCreateEvent.putShort(13,
                (short) mapMode);
        CGLog.i("send device create event deviceType = " + deviceType + " deviceId = " + deviceId + " mapMode = " + mapMode);
        return gamepadDeviceCreateEvent;
    }

    /**
     * Same 15-byte layout and dataType as the create message; only cmdType differs (2 instead of
     * 1).
     */
    public static ByteBuffer getDeviceDestroyEvent(int deviceType, int deviceId, int mapMode, boolean isProtobuf) {
        byte msgType = isProtobuf ? (byte) 111 : (byte) 93;
        short cmdType = 2;
        ByteBuffer gamepadDeviceCreateEvent = ByteBuffer.allocate(15)
                .order(ByteOrder.LITTLE_ENDIAN);
        gamepadDeviceCreateEvent.put(0, msgType);

        gamepadDeviceCreateEvent.putInt(1, 10);

        short dataType = 257;
        //dataType
        gamepadDeviceCreateEvent.putShort(5, dataType);

        //cmdType
        gamepadDeviceCreateEvent.putShort(7, cmdType);
        //deviceId
        gamepadDeviceCreateEvent.putShort(11, (short) deviceId);
        //deviceType
        gamepadDeviceCreateEvent.putShort(9, (short) deviceType);
        //mapMode
        gamepadDeviceCreateEvent.putShort(13,
                (short) mapMode);
        CGLog.i("send device destroy event deviceType = " + deviceType + " deviceId = " + deviceId + " mapMode = " + mapMode);
        return gamepadDeviceCreateEvent;
    }

    /**
     * The 15-byte header holds type, 118, dataType at 5, cmdType at 7, deviceId at 9 and an int
     * source at 11. It is followed by 18 pairs, each a short axis id and a float value (6 bytes),
     * so 15 + 18*6 = 123. Reported axes come first in slot order, then every other axis id in
     * 0..17 with value 0.
     */
    public static ByteBuffer getGamepadMotionEvent(GamepadMotionEvent ev, boolean isProtobuf) {
        if (ev != null) {
            StringBuilder builder = new StringBuilder();
            ByteBuffer gamepadMotionEvent = ByteBuffer.allocate(123);
            gamepadMotionEvent = gamepadMotionEvent.order(ByteOrder.LITTLE_ENDIAN);
            if (isProtobuf) {
                gamepadMotionEvent.put(0, (byte) 111);
            } else {
                gamepadMotionEvent.put(0, (byte) ev.mMsgType);
            }
            gamepadMotionEvent.putInt(1, 118);
            builder.append("\ndatatype = " + ev.mDataType);
            gamepadMotionEvent.putShort(5, (short) ev.mDataType);
            builder.append("\nmCmdType = " + ev.mCmdType);
            gamepadMotionEvent.putShort(7, (short) ev.mCmdType);
            builder.append("\nmDeviceId = " + ev.mDeviceId);
            gamepadMotionEvent.putShort(9, (short) ev.mDeviceId);
            builder.append("\nmSource = " + ev.mSource);
            gamepadMotionEvent.putInt(11, ev.mSource);
            int index = 15;
            // Marks which axis ids 0..17 were already written so the filler loop skips them. The
            // 123-byte total holds only if the reported axis types are distinct and in 0..17,
            // giving exactly 18 pairs overall.
            int[] GamepadAxis = new int[18];
            Arrays.fill(GamepadAxis, 0);

            // Only the first 8 slots are examined, and a type of -1 marks an empty slot. For
            // example, if axes 0 and 1 are reported, their pairs start at offsets 15 and 21. The
            // filler pairs for ids 2..17 then start at 27, and the last one ends at 123.
            for (int i = 0; i < 8; i++) {
                if (ev.mAxisTypes[i] != -1) {
                    gamepadMotionEvent.putShort(index, (short) ev.mAxisTypes[i]);
                    index += 2;
                    gamepadMotionEvent.putFloat(index, ev.mAxisValues[i]);
                    index += 4;
                    builder.append("\ntypes = ").append(ev.mAxisTypes[i]).append(" values = ").append(ev.mAxisValues[i]);
                    GamepadAxis[ev.mAxisTypes[i]] = 1;
                }
            }

            // Axes not reported by the event are sent with a zero value
            for (int j = 0; j < 18; j++) {
                if (GamepadAxis[j] != 1) {
                    gamepadMotionEvent.putShort(index, (short) j);
                    index += 2;
                    gamepadMotionEvent.putFloat(index, 0);
                    index += 4;
                    builder.append("\ntypes = ").append(j).append(" values = ").append(0.0F);
                }
            }
            return gamepadMotionEvent;
        }
        // A null event yields null, which callers must check before sending.
        return null;
    }

    public static ByteBuffer getGamepadKeyEvent(int keyEventDeviceId, int deviceId, int deviceType, int keyCode,
                                                int action, boolean isProtobuf) {
        // GamepadEventManage turns the raw ids, key code and action into an event, which the
        // overload below encodes.
        GamepadKeyEvent ev =
                GamepadEventManage.getKeyEvent(keyEventDeviceId, deviceId, deviceType, keyCode, action);
        return getGamepadKeyEvent(ev, isProtobuf);

    }

    /**
     * 21-byte layout: the same 15-byte header as motion, then an int keyCode at 15 and a short
     * action at 19. A null event or keyCode -1 produces null rather than a buffer.
     */
    public static ByteBuffer getGamepadKeyEvent(GamepadKeyEvent ev, boolean isProtobuf) {
        if (ev != null && ev.mKeyCode != -1) {
            ByteBuffer gamepadKeyEvent = ByteBuffer.allocate(21)
                    .order(ByteOrder.LITTLE_ENDIAN);
            if (isProtobuf) {
                gamepadKeyEvent.put(0, (byte) 111);
            } else {
                gamepadKeyEvent.put(0, (byte) ev.mMsgType);
            }
            gamepadKeyEvent.putInt(1, 16);
            gamepadKeyEvent.putShort(5, (short) ev.mDataType);
            gamepadKeyEvent.putShort(7, (short) ev.mCmdType);
            gamepadKeyEvent.putShort(9, (short) ev.mDeviceId);
            gamepadKeyEvent.putInt(11, ev.mSource);
            gamepadKeyEvent.putInt(15, ev.mKeyCode);
            gamepadKeyEvent.putShort(19, (short) ev.mAction);
            CGLog.i("[Gamepad] deviceId " + ev.mDeviceId +
                    " send gampead event keyCode = " + ev.mKeyCode + " source = " + ev.mSource + " " +
                    "action = " + ev.mAction + " ev.mMsgType = " + ev.mMsgType);
            return gamepadKeyEvent;
        }
        return null;
    }

    public static ByteBuffer getGamepadMotionEvent(MotionEvent ev, int keyEventDeviceId,
                                                   int deviceId, boolean isProtobuf) {
        // The checks below run in order. A null repack returns null. Non-zero mDataLength sends a
        // motion message even if a D-pad key is also present. Otherwise a key message is sent only
        // when both mUseDpadKeyEvent and mHasKeyEvent are set, and anything else returns null.
        GamepadMotionEvent repacked = GamepadEventManage.getMotionEvent(ev, keyEventDeviceId, deviceId);
        CGLog.d("rogers getGamepadMotionEvent ev");
        if (repacked == null) {
            return null;
        } else if (repacked.mDataLength != 0) {
            return getGamepadMotionEvent(repacked, isProtobuf);
        } else if (repacked.mUseDpadKeyEvent && repacked.mHasKeyEvent) {
            return getGamepadKeyEvent(repacked.mKeyEvent, isProtobuf);
        }
        return null;

    }
}

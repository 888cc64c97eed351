/*
 * Carries local Android input and SDK reports to a remote end over a WebRTC data channel named
 * "cirrus", and passes incoming channel data to a MessageProcessor. Touch, raw mouse, keyboard,
 * sensor, text-input and ping data are packed into little-endian binary frames. JSON signalling
 * messages get an envelope from generateMessage and a length-prefixed frame from
 * packSignallingMessage. Most sends are queued on the rtc handler from provideRtcHandler, so
 * packing, touch state and retry counters stay on that one thread; the common-type notify,
 * multi-resolution and gamepad sends run on the caller's thread. setParams fills the ids used in
 * envelopes, and setSize must set non-zero ratios or sendMouseEvent drops every touch.
 */
package com.tencent.gamematrix.xfcg.yjp.message;

import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.yjp.MapCompat;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

public class CirrusMessageChannel extends BaseMessageChannelImpl implements DataChannel.Observer {

    public static final String KEY_SESSION_ID = "KEY_SESSION_ID";
    public static final String KEY_INSTANCE_ID = "KEY_INSTANCE_ID";
    public static final String KEY_GAME_ID = "KEY_GAME_ID";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public static final String KEY_USER_ID = "KEY_USER_ID";

    // signalling
    private static final int CMD_WEBRTC_OFFER = 100000;
    private static final int CMD_WEBRTC_ANSWER = 100001;
    private static final int CMD_WEBRTC_ICE = 100002;
    private static final int CMD_SESSION_CLOSE = 100018;
    private static final int CMD_SESSION_ID = 150101;
    private static final int CMD_USER_CONFIG = 100010;
    private static final int CMD_CLIENT_CONFIG = 100011;
    private static final int CMD_CLIENT_COUNT = 100012;
    private static final int CMD_NETWORK_CARRIER = 100008;
    private static final int CMD_SERVER_CONFIG = 100032;
    private static final int CMD_CLIENT_KICK = 100014;
    private static final int CMD_CG_PERF_DATA = 100200;
    private static final int CMD_CG_SDK_INFO = 100202;
    public static final int CMD_CG_GAME_INFO = 110302;
    private static final int CMD_CG_SENSOR_INFO = 110303;
    private static final int CMD_CG_SUPER_RESOLUTION = 171700;
    private static final int CMD_ENABLE_SR_DOWNSCALE = 51020803;
    private static final int CMD_ERROR = 1;
    private static final String CMD_INPUT_SET_CGINPUT = "set";
    private static final int MAX_RECONNECT_GATE_TIMES = 5;

    /**
     * Each binary frame starts with one tag byte: 126 marks a JSON signalling frame, 127 a
     * common-type notify and 0x81 a multi-resolution quality frame, each followed by a 4-byte
     * length and the payload bytes.
     */
    private static final byte SIGNALLING_TO_DATA_CHANNEL = (byte) 126;
    private static final byte SDK_SEND_CHANNEL_DATA_COMMON_TYPE = (byte) 127;
    private static final byte SDK_SEND_CHANNEL_MULTI_RESOLUTION_QUALITY = (byte) 0x81;

    // Input Data
    private static final short SEND_INPUT_TEXT = (short) 1024;
    private static final String PREFIX_INPUT_CMD = "cmd:";
    private static final String PREFIX_INPUT_KEY = "key:";
    private static final String PREFIX_INPUT_HEIGHT = "height:";
    private static final String PREFIX_INPUT_TEXT = "imme:";
    private static final String PREFIX_CLIPBOARD = "cp:";

    // Touch Event to Mouse Event
    private static final byte MOUSE_LEFT_BUTTON = 0X0;
    private static final byte MOUSE_RIGHT_BUTTON = 0x02;
    private static final byte MOUSE_DOWN = 72;
    private static final byte MOUSE_UP = 73;
    private static final byte MOUSE_MOVE = 74;

    // Mouse Event Press Time
    private static final int MOUSE_PRESS_TIME_THRESHOLD = 800; // in milliseconds

    private static final byte EVENT_SEND_INPUT_TEXT = (byte)0x5D;
    private static final byte SENSOR_EVENT = (byte) 0x5C;

    private static final String TAG = "CirrusMessageChannel";
    private static final String NAME = "cirrus";

    private static final String MSG_FIELD_CMD = "cmd";
    private static final String MSG_FIELD_FROM = "from";
    private static final String MSG_FIELD_TO = "to";
    private static final String MSG_FIELD_ID = "id";
    private static final String MSG_FIELD_SESSION_ID = "sessionId";
    private static final String MSG_FIELD_TS = "ts";
    private static final String MSG_FIELD_RETRY_COUNT = "retryCount";
    private static final String MSG_FIELD_BODY = "body";
    private static final String MSG_ENCODER_PROPERTY = "property";

    // Message to Rtc Thread
    private static final int WHAT_TOUCH_MOUSE_EVENT = 1100;
    private static final int WHAT_MOUSE_LEFT_DOWN_SCHEDULED = 1101;
    private static final int WHAT_RAW_MOUSE_EVENT = 1102;
    private static final int WHAT_KEY_BOARD_EVENT = 1103;
    private static final int WHAT_SENSOR_EVENT = 1200;

    /**
     * Last scaled position of each touch pointer, indexed by pointer id, used to compute move
     * deltas; the constructor fills every slot so onTouch never sees null.
     */
    private final Point[] mLastPointerPos = new Point[10];
    /**
     * True when the most recent pointer-down made the count two fingers; the final ACTION_UP then
     * adds a right click.
     */
    private boolean mSecondPointerUp;
    /**
     * Elapsed-realtime time of the latest pointer-down; set to -1 after the first up so later ups
     * in the same gesture do not send another left-down.
     */
    private long mTouchDownTimeStamp;
    /**
     * Video-to-view scale factors set by setSize; 0 means unknown, and sendMouseEvent then drops
     * touches.
     */
    private float mWidthRatio;
    private float mHeightRatio;

    private String mSessionId;
    private String mInstanceId;
    private String mGameId;
    private String mDeviceId;
    private String mUid;


    /**
     * Retry counters keyed first by session id, then by command number; read and bumped by
     * getRetryCount.
     */
    private final Map<String, Map<Integer, Integer>> mRetryCountMap = new HashMap<>();
    private final MessageChannel.Listener mListener;
    private final MessageProcessor mMessageProcessor;

    /**
     * The processor is built around the same listener, so incoming messages and channel state
     * changes reach one callback object.
     */
    public CirrusMessageChannel(MessageChannel.Listener listener) {
        mListener = listener;
        mMessageProcessor = new MessageProcessorImpl(listener);
        for (int i = 0; i < mLastPointerPos.length; i++) {
            mLastPointerPos[i] = new Point();
        }
    }

    //创建sdk维护的retryCount 
    private int getRetryCount(int cmd){
        Map<Integer, Integer> item = mRetryCountMap.get(mSessionId);
        if (item != null) {
            Integer val = item.get(cmd);
            if (val == null){
                val = 1;
                item.put(cmd, val);
                return 0;
            }else {
                item.put(cmd, val + 1);
                return val;
            }
        } else {
            Map<Integer, Integer> temp = new HashMap<Integer, Integer>();
            temp.put(cmd, 1);
            mRetryCountMap.put(mSessionId, temp);
            return 0;
        }
    }

    /**
     * Builds the JSON envelope sent with every signalling command: a 32-character hex id from a
     * UUID without dashes, a ts from System.nanoTime (a monotonic count, not wall-clock time), the
     * session id and the retry count. If put throws, the error is logged and the partly filled
     * object is still returned and sent.
     */
    private JSONObject generateMessage(int cmd, JSONObject body) {
        JSONObject message = new JSONObject();
        try {
            message.put(MSG_FIELD_CMD, cmd);
            message.put(MSG_FIELD_FROM, "sdk");
            message.put(MSG_FIELD_TO, "");
            message.put(MSG_FIELD_ID, UUID.randomUUID().toString().replaceAll("-", ""));
            message.put(MSG_FIELD_TS, String.valueOf(System.nanoTime()));
            message.put(MSG_FIELD_SESSION_ID, mSessionId);
            message.put(MSG_FIELD_RETRY_COUNT, getRetryCount(cmd));

            message.put(MSG_FIELD_BODY, body);
        } catch (JSONException e) {
            CGLog.e("generateMessage(" + cmd + ") failed: " + e);
        }
        return message;
    }

    private ByteBuffer packSignallingMessage(JSONObject message) {
        return packSignallingMessage(message.toString());
    }

    /**
     * Frame layout is tag 126, then the payload length as a little-endian int at offset 1, then
     * the payload from offset 5. The length is a byte count from the default charset, not a
     * character count: "{}" gives length 2 and a 7-byte buffer. Position is reset to 0 so the
     * whole frame is readable by the sender.
     */
    private ByteBuffer packSignallingMessage(String message) {
        byte[] bytes = message.getBytes();
        int signallingMessageLength = bytes.length;
        ByteBuffer byteBuffer = ByteBuffer
                .allocate(signallingMessageLength + 5)
                .order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(0, SIGNALLING_TO_DATA_CHANNEL);
        byteBuffer.putInt(1, signallingMessageLength);
        byteBuffer.position(5);
        byteBuffer.put(bytes);
        byteBuffer.position(0);
        return byteBuffer;
    }

    /**
     * 6-byte frame: type, button, x, y. Coordinates are cast to short, so values outside
     * -32768..32767 wrap.
     */
    private ByteBuffer packMouseDownUpEvent(byte type, byte button, int x, int y) {
        RtcByteBuffer buffer = new RtcByteBuffer(ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN));
        buffer.put(type);   // mouse down or up
        buffer.put(button); // button: left (0x00) or right (0x02)
        buffer.putShort((short) x);
        buffer.putShort((short) y);
        return buffer.getByteBuffer();
    }

    /**
     * 9-byte frame: tag, absolute x and y, then the x and y deltas from the last position, each as
     * a 16-bit short.
     */
    private ByteBuffer packMouseMoveEvent(int x, int y, int xDelta, int yDelta) {
        RtcByteBuffer buffer = new RtcByteBuffer(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN));
        buffer.put(MOUSE_MOVE);
        buffer.putShort((short) x);
        buffer.putShort((short) y);
        buffer.putShort((short) xDelta);
        buffer.putShort((short) yDelta);
        return buffer.getByteBuffer();
    }

    /**
     * 7-byte frame with tag 75, position and wheel amount as shorts; onSendRawMouseEvent uses the
     * same 75 to choose this packer.
     */
    private ByteBuffer packMouseWheelEvent(int x, int y, int wheel) {
        RtcByteBuffer buffer = new RtcByteBuffer(ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN));
        buffer.put((byte) 75);
        buffer.putShort((short) x);
        buffer.putShort((short) y);
        buffer.putShort((short) wheel);
        return buffer.getByteBuffer();
    }

    /**
     * 3-byte frame: the down/up/press type, the key code cast to one byte (so only the low 8 bits
     * of key survive), and a state byte that is always 1.
     */
    private ByteBuffer packKeyboardEvent(byte type, int key) {
        //header
        int payloadLen = 3;

        byte downOrUp = type;
        byte keyCode  = (byte)key;
        byte keyState = 1;

        RtcByteBuffer buffer = new RtcByteBuffer(ByteBuffer.allocate(payloadLen).order(ByteOrder.LITTLE_ENDIAN));

        buffer.put(downOrUp);
        buffer.put(keyCode);
        buffer.put(keyState);
        return buffer.getByteBuffer();
    }

    /**
     * Size is 24 header bytes plus 4 per float: tag and three zero padding bytes (4), sensor type
     * (4), accuracy (4), timestamp (8) and value count (4). A 3-axis accelerometer event gives 3 *
     * 4 + 24 = 36 bytes.
     */
    private ByteBuffer packSensorEvent(SensorEvent event) {
        int valueSize = event.values.length;
        int length = valueSize * 4 + 24;
        ByteBuffer originBuffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        RtcByteBuffer buffer = new RtcByteBuffer(originBuffer);
        buffer.put(SENSOR_EVENT);
        buffer.put((byte)0);
        buffer.put((byte)0);
        buffer.put((byte)0);
        buffer.putInt(event.sensor.getType());
        buffer.putInt(event.accuracy);
        buffer.putLong(event.timestamp);
        buffer.putInt(valueSize);
        for (int i = 0; i < valueSize; i++) {
            buffer.putFloat(event.values[i]);
        }
        return buffer.getByteBuffer();
    }

    /**
     * Changes only accelerometer events with at least three values, and writes into the caller's
     * event in place. When x has the largest magnitude and is negative, every value is negated, so
     * (-9.8, 0.1, 0.2) becomes (9.8, -0.1, -0.2); when x dominates and is positive, or y or z
     * dominate, the values are left as they are.
     */
    private void adjustSensorEvent(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        if (event.values == null || event.values.length < 3) {
            return;
        }
        float xAxis = event.values[0];
        float yAxis = event.values[1];
        float zAxis = event.values[2];
        float absXAxis = Math.abs(xAxis);
        float absYAxis = Math.abs(yAxis);
        float absZAxis = Math.abs(zAxis);
        if (absXAxis > absYAxis && absXAxis > absZAxis) {
            if (xAxis > 0) {
                return;
            }
            for (int i = 0; i < event.values.length; i++){
                event.values[i] = -event.values[i];
            }
        }
    }

    /**
     * Encodes the text as GBK and frames it as tag 0x5D, an int length at offset 1, the short 1024
     * at offset 5 and the text from offset 7. The length counts the 2-byte short as well as the
     * text: "cmd:set" is 7 bytes, so length is 9 and the buffer holds 14 bytes. Runs on the rtc
     * thread; an encoding failure is logged and nothing is sent.
     */
    private void sendInputData(final String data) {
        if (mRtcHandler == null) {
            CGLog.w(TAG, "send input data " + data + "ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] byteData = data.getBytes("gbk");
                    int totalSize = byteData.length + 2 + 5;
                    ByteBuffer byteBuffer = ByteBuffer.allocate(totalSize)
                            .order(ByteOrder.LITTLE_ENDIAN);

                    byteBuffer.put(0, EVENT_SEND_INPUT_TEXT);

                    int length = byteData.length + 2;
                    byteBuffer.putInt(1, length);
                    byteBuffer.putShort(5, SEND_INPUT_TEXT);

                    byteBuffer.position(7);

                    CGLog.i("sendInputData: " +
                            " data=" + data + " data len=" + length +
                            ", position=" + byteBuffer.position() +
                            ", byteBuffer.cap=" + byteBuffer.capacity());
                    byteBuffer.put(byteData);
                    byteBuffer.position(0);

                    sendByDataChannel("send input", byteBuffer);
                } catch (UnsupportedEncodingException e) {
                    CGLog.e(TAG, "sendInputString failed: " + e);
                }
            }
        });
    }

    /**
     * Drops any pending delayed left-down, so a long press that turned into a drag, or ended
     * before 800 ms, does not later send a stray button press.
     */
    private void cancelMouseDownScheduledRunnable(String where) {
        if (mRtcHandler == null) {
            CGLog.w(TAG, "cancel mouse down scheduled from " + where + " ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.removeMessages(WHAT_MOUSE_LEFT_DOWN_SCHEDULED);
    }

    /**
     * Runs on the rtc thread and turns touches into mouse events, with coordinates scaled by the
     * setSize ratios. Down moves the cursor and arms a left-down to fire after 800 ms; moving
     * cancels it; a release within 800 ms sends the left-down itself before the left-up. A
     * two-finger tap gives left down, left up, left up, then a right down and up on the final
     * ACTION_UP.
     */
    private void onTouch(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        int x = (int) (event.getX(actionIndex) * mWidthRatio);
        int y = (int) (event.getY(actionIndex) * mHeightRatio);

        int pointerCount = event.getPointerCount();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: /* first pointer down */
            case MotionEvent.ACTION_POINTER_DOWN: /* Non-first pointer down */
                // Any earlier pending left-down is cancelled first, so only the newest
                // pointer-down can fire the long-press press.
                mTouchDownTimeStamp = SystemClock.elapsedRealtime();
                // The left mouse down is sent once the press threshold has passed,
                // or on release for a short tap.
                cancelMouseDownScheduledRunnable("mouse down");
                if (mRtcHandler != null) {
                    mRtcHandler.sendMessageDelayed(mRtcHandler.obtainMessage(WHAT_MOUSE_LEFT_DOWN_SCHEDULED, x, y), MOUSE_PRESS_TIME_THRESHOLD);
                }

                // A zero-delta move places the remote cursor under the finger before any button
                // event is sent.
                sendByDataChannel("mouse move", packMouseMoveEvent(x, y, 0, 0));
                mLastPointerPos[pointerId].x = x;
                mLastPointerPos[pointerId].y = y;
                // Re-evaluated on every down, so a third finger clears it and no right click
                // follows.
                mSecondPointerUp = pointerCount == 2;
                break;
            case MotionEvent.ACTION_MOVE:
                // Every pointer is checked, and each one that moved more than 5 scaled pixels
                // sends its own move.
                for (int i = 0; i < pointerCount; i++) {
                    int index = event.getPointerId(i);
                    x = (int) (event.getX(i) * mWidthRatio);
                    y = (int) (event.getY(i) * mHeightRatio);
                    int xDelta = x - mLastPointerPos[index].x;
                    int yDelta = y - mLastPointerPos[index].y;
                    // The squared distance must exceed 25: a delta of (3, 4) gives 25 and is not
                    // sent, (4, 4) gives 32 and is. The stored position is updated either way, so
                    // a run of small steps each under the threshold sends nothing.
                    if ((xDelta * xDelta + yDelta * yDelta) > 25) {
                        cancelMouseDownScheduledRunnable("mouse move");
                        sendByDataChannel("mouse move", packMouseMoveEvent(x, y, xDelta, yDelta));
                    }
                    mLastPointerPos[index].x = x;
                    mLastPointerPos[index].y = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: /* Non-last pointer up */
            case MotionEvent.ACTION_UP: /* last pointer up */
                cancelMouseDownScheduledRunnable("mouse up");
                // The timestamp is 0 before any touch and -1 after an up, so only the first up
                // after a down can send the quick-tap left-down.
                if (mTouchDownTimeStamp > 0) {
                    long timeDelta = SystemClock.elapsedRealtime() - mTouchDownTimeStamp;
                    mTouchDownTimeStamp = -1;
                    if (timeDelta < MOUSE_PRESS_TIME_THRESHOLD) {
                        sendByDataChannel("mouse down", packMouseDownUpEvent(MOUSE_DOWN, MOUSE_LEFT_BUTTON, x, y));
                    }
                }

                // The left-up is sent on every up, even when the long press was cancelled by a
                // move and no left-down went out.
                sendByDataChannel("mouse up", packMouseDownUpEvent(MOUSE_UP, MOUSE_LEFT_BUTTON, x, y));
                if (actionMasked == MotionEvent.ACTION_UP && mSecondPointerUp) {
                    sendByDataChannel("mouse down", packMouseDownUpEvent(MOUSE_DOWN, MOUSE_RIGHT_BUTTON, x, y));
                    sendByDataChannel("mouse up", packMouseDownUpEvent(MOUSE_UP, MOUSE_RIGHT_BUTTON, x, y));
                    mSecondPointerUp = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * params[0] selects the frame; down and up carry the button in params[1] and are sent at (0,
     * 0). Types other than move, down, up and 75 are dropped without logging.
     */
    private void onSendRawMouseEvent(int[] params) {
        int msgType = params[0];
        if (msgType == MOUSE_MOVE) {
            sendByDataChannel("mouse move", packMouseMoveEvent(params[1], params[2], params[3], params[4]));
        } else if (msgType == MOUSE_DOWN || msgType == MOUSE_UP) {
            sendByDataChannel("mouse down/up", packMouseDownUpEvent((byte) msgType, (byte) params[1], 0, 0));
        } else if (msgType == 75) {
            sendByDataChannel("mouse wheel", packMouseWheelEvent(params[1], params[2], params[3]));
        }
    }

    /**
     * The type byte only chooses the log label; any other value is still packed and sent, with an
     * empty label.
     */
    private void onSendKeyboardEvent(byte downOrUp, int key) {
        String title = "";
        if (downOrUp == 60){
            title = "keyboard down";
        } else if (downOrUp == 61){
            title = "keyboard up";
        } else if (downOrUp == 62){
            title = "keyboard press";
        } else {
            title = "";
        }
        sendByDataChannel(title, packKeyboardEvent(downOrUp, key));
    }

    /**
     * The session id is passed KEY_SESSION_ID as its third argument where the other fields pass an
     * empty string. A new session id also selects a fresh set of retry counters in getRetryCount.
     */
    public void setParams(Map<String, Object> params) {
        mDeviceId = MapCompat.get(params, KEY_DEVICE_ID, "");
        mSessionId = MapCompat.get(params, KEY_SESSION_ID, KEY_SESSION_ID);
        mInstanceId = MapCompat.get(params, KEY_INSTANCE_ID, "");
        mGameId = MapCompat.get(params, KEY_GAME_ID, "");
        mUid = MapCompat.get(params, KEY_USER_ID, "");
    }

    @Override
    protected String provideDataChannelName() {
        return NAME;
    }

    @Override
    protected DataChannel.Observer provideDataChannelObserver() {
        return this;
    }

    /**
     * Every queued touch, mouse, keyboard, sensor and posted send runs on this handler's looper
     * thread, one at a time in arrival order, which keeps the touch fields and retry map on a
     * single thread.
     */
    @Override
    protected Handler provideRtcHandler(HandlerThread rtcThread) {
        return new Handler(rtcThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CGLog.i(TAG, "handleMessage: " + msg.what);

                if (msg.what == WHAT_TOUCH_MOUSE_EVENT) {
                    onTouch((MotionEvent) msg.obj);
                } else if (msg.what == WHAT_MOUSE_LEFT_DOWN_SCHEDULED) {
                    // Mouse left down scheduled
                    int x = msg.arg1;
                    // Fires only if no move or up cancelled it within 800 ms of the down, using
                    // the down position stored in arg1 and arg2.
                    int y = msg.arg2;
                    sendByDataChannel("mouse down", packMouseDownUpEvent(MOUSE_DOWN, MOUSE_LEFT_BUTTON, x, y));
                } else if (msg.what == WHAT_RAW_MOUSE_EVENT) {
                    int[] params = (int[])msg.obj;
                    onSendRawMouseEvent(params);
                } else if (msg.what == WHAT_KEY_BOARD_EVENT) {
                    // sendKeyAction put the type byte in arg1 and the key in arg2; the cast back
                    // to byte restores the type.
                    byte downOrUp = (byte)msg.arg1;
                    int key = (int)msg.arg2;
                    onSendKeyboardEvent(downOrUp, key);
                } else if (msg.what == WHAT_SENSOR_EVENT) {
                    sendByDataChannel("sensor event", (ByteBuffer) msg.obj);
                }
            }
        };
    }

    /**
     * Each ratio is the second size divided by the first, with 0 when the first is 0. Example:
     * vWidth 1080 and wWidth 1920 give 1920 / 1080 ≈ 1.78, so a touch at x = 540 is sent as x =
     * 960.
     */
    public void setSize(int vWidth, int vHeight, int wWidth, int wHeight) {
        mWidthRatio = vWidth == 0 ? 0 : (float) wWidth / vWidth;
        CGLog.i(TAG, "width ratio = " + mWidthRatio);
        mHeightRatio = vHeight == 0 ? 0 : (float) wHeight / vHeight;
        CGLog.i(TAG, "height ratio = " + mHeightRatio);
    }

    /**
     * Sends an empty-body signalling message with CMD_CLIENT_KICK, built and packed on the rtc
     * thread.
     */
    public void sendKickMyself() {
        if (mRtcHandler == null) {
            CGLog.w(TAG, "send kick myself ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject message = generateMessage(CMD_CLIENT_KICK, new JSONObject());
                ByteBuffer byteBuffer = packSignallingMessage(message);
                if (byteBuffer != null) {
                    sendByDataChannel("send kick myself", byteBuffer);
                }
            }
        });
    }

    /**
     * Wraps arbitrary string data as a "channel-data" body under CMD_CG_GAME_INFO, the same
     * command sendChannelAck uses with type "channel-ack".
     */
    public void sendChannelData(final String data) {
        if (mRtcHandler == null) {
            CGLog.w(TAG, "send channel data: " + data + " ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("type", "channel-data");
                    body.put("data", data);

                    JSONObject message = generateMessage(CMD_CG_GAME_INFO, body);
                    ByteBuffer byteBuffer = packSignallingMessage(message);
                    if (byteBuffer != null) {
                        sendByDataChannel("send channel data", byteBuffer);
                    }
                } catch (JSONException e) {
                    CGLog.e(TAG, "sendChannelData failed: " + e);
                }
            }
        });
    }

    public void sendChannelAck(final String ack) {
        if (mRtcHandler == null) {
            CGLog.w(TAG, "send channel ack: " + ack + " ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("type", "channel-ack");
                    body.put("data", ack);
                    JSONObject message = generateMessage(CMD_CG_GAME_INFO, body);
                    ByteBuffer byteBuffer = packSignallingMessage(message);
                    if (byteBuffer != null) {
                        sendByDataChannel("send channel ack", byteBuffer);
                    }
                } catch (JSONException e) {
                    CGLog.e(TAG, "sendChannelAck failed: " + e);
                }
            }
        });
    }

    /**
     * Reports network stats together with the ids from setParams; framesData becomes a JSON array
     * of strings and cpuUsage is always 0.
     */
    public void sendPerfData(final List<String> framesData, final int rtt, final int pktRecved, final int pktDropped, final int networkQuality) {
        if (mRtcHandler == null) {
            CGLog.w(TAG, "send perf data ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("identityId", mUid);
                    body.put("gameId", mGameId);
                    body.put("instanceId", mInstanceId);
                    body.put("sessionId", mSessionId);
                    body.put("sdkRtt", rtt);
                    body.put("sdkPktRecved", pktRecved);
                    body.put("sdkPktDropped", pktDropped);
                    body.put("sdkFramesData", new JSONArray(framesData));
                    body.put("networkQuality", networkQuality);
                    body.put("cpuUsage", 0);
                    JSONObject message = generateMessage(CMD_CG_PERF_DATA, body);
                    ByteBuffer byteBuffer = packSignallingMessage(message);
                    if (byteBuffer != null) {
                        sendByDataChannel("send perf data", byteBuffer);
                    }
                } catch (JSONException e) {
                    CGLog.e(TAG, "sendPerfData failed: " + e);
                }
            }
        });
    }

    /**
     * Adds the four ids to the caller's own JSONObject, so the caller's object is changed, then
     * nests it under "sdkInfo".
     */
    public void sendSdkInfo(final JSONObject perfData) {
        if (mRtcHandler == null) {
            CGLog.w(TAG, "send sdk info: " + perfData + " ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    perfData.put("sessionId", mSessionId);
                    perfData.put("instanceId", mInstanceId);
                    perfData.put("gameId", mGameId);
                    perfData.put("deviceId", mDeviceId);
                    JSONObject body = new JSONObject();
                    body.put("sdkInfo", perfData);
                    JSONObject message = generateMessage(CMD_CG_SDK_INFO, body);
                    ByteBuffer byteBuffer = packSignallingMessage(message);
                    if (byteBuffer != null) {
                        sendByDataChannel("send sdk info", byteBuffer);
                    }
                } catch (JSONException e) {
                    CGLog.e(TAG, "sendSdkInfo failed: " + e);
                }
            }
        });
    }

    /**
     * Same tag-length-payload layout as packSignallingMessage but with tag 127, written with
     * relative puts. It runs on the caller's thread rather than the rtc thread, and jsonString is
     * stored as a string value, so its JSON is escaped inside the outer object. Empty or null
     * input is ignored; any exception is logged with the data.
     */
    public void sendCommonTypeNotify(int cmd, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            CGLog.w(TAG, "sendCommonTypeNotify data is empty!");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", cmd);
            jsonObject.put("data", jsonString);
            byte[] byteData = jsonObject.toString().getBytes();
            ByteBuffer byteBuffer = ByteBuffer.allocate(byteData.length + 5).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(SDK_SEND_CHANNEL_DATA_COMMON_TYPE);
            byteBuffer.putInt(byteData.length);
            byteBuffer.put(byteData);
            byteBuffer.position(0);
            sendByDataChannel("sendCommonTypeNotify: " + cmd, byteBuffer);
        } catch (Exception e) {
            CGLog.e("sendCommonTypeNotify data: " + jsonString);
        }
    }

    /**
     * The helpers below prefix a tag string before sendInputData; for example
     * setCgInputHeightRatio(0.5f) sends "height:0.5", and sendCgInputKeyCode(66) sends "key:66".
     */
    public void setCgInput() {
        sendInputData(PREFIX_INPUT_CMD + CMD_INPUT_SET_CGINPUT);
    }

    public void setCgInputHeightRatio(float heightRatio) {
        String ratio = PREFIX_INPUT_HEIGHT + heightRatio;
        sendInputData(ratio);
    }

    public void sendCgInputKeyCode(int event) {
        sendInputData(PREFIX_INPUT_KEY + event);
    }

    public void sendCgInputText(String text) {
        sendInputData(PREFIX_INPUT_TEXT + text);
    }

    public void sendCopiedText(String text) {
        sendInputData(PREFIX_CLIPBOARD + text);
    }

    /**
     * pingLocalEnd is in microseconds: wall-clock milliseconds times 1000 plus the sub-millisecond
     * part of nanoTime. If nanoTime is 123456789, the remainder after whole milliseconds is 456789
     * ns, which adds 456 µs. The tag byte and four longs take 33 bytes; pingSize sets the buffer
     * capacity, and with a larger size the rest stays zero from allocate.
     */
    public void sendPing(final int pingSize, final long pingLocalStart, final long pingRemoteStart, final long pingRemoteEnd) {
        if (mRtcHandler == null) {
            CGLog.w(TAG, "send ping ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                long nanoTime = System.nanoTime();
                long pingLocalEnd = System.currentTimeMillis() * 1000 + (nanoTime - nanoTime / 1000000 * 1000000) / 1000;
                ByteBuffer byteBuffer = ByteBuffer.allocate(pingSize).order(ByteOrder.LITTLE_ENDIAN);
                RtcByteBuffer buffer = new RtcByteBuffer(byteBuffer);
                buffer.put((byte) -3);
                buffer.putLong(pingLocalStart);
                buffer.putLong(pingRemoteStart);
                buffer.putLong(pingLocalEnd);
                buffer.putLong(pingRemoteEnd);
                sendByDataChannel("send ping", buffer.getByteBuffer());
            }
        });
    }

    /**
     * Touches are dropped until setSize has given both ratios a non-zero value. The event is
     * copied with MotionEvent.obtain before queueing, because the caller's event may be recycled
     * before the rtc thread reads it.
     */
    public void sendMouseEvent(MotionEvent event) {
        if (mWidthRatio == 0) {
            CGLog.w(TAG, "frame renderer width ratio is 0");
            return;
        }

        if (mHeightRatio == 0) {
            CGLog.w(TAG, "frame renderer height ratio is 0");
            return;
        }

        if (mRtcHandler == null) {
            CGLog.w(TAG, "send mouse event: " + event + " ignored caused by rtc handler is null");
            return;
        }

        mRtcHandler.sendMessage(mRtcHandler.obtainMessage(WHAT_TOUCH_MOUSE_EVENT, MotionEvent.obtain(event)));
    }

    /**
     * Raw mouse calls queue an int array whose first entry is the frame type, matching the layout
     * onSendRawMouseEvent reads: move is {type, x, y, rx, ry}, button is {type, buttons}, wheel is
     * {75, x, y, wheel}.
     */
    public void sendMouseMove(int x, int y, int rx, int ry) {
        mRtcHandler.sendMessage(mRtcHandler.obtainMessage(WHAT_RAW_MOUSE_EVENT, new int[] {MOUSE_MOVE, x, y, rx, ry}));
    }

    public void sendMouseAction(int buttons, byte type) {
        mRtcHandler.sendMessage(mRtcHandler.obtainMessage(WHAT_RAW_MOUSE_EVENT, new int[] {type, buttons}));
    }

    public void sendMouseWheel(int x, int y, int wheel) {
        mRtcHandler.sendMessage(mRtcHandler.obtainMessage(WHAT_RAW_MOUSE_EVENT, new int[] {75, x, y, wheel}));
    }

    public void sendKeyAction(int key, byte type) {
        mRtcHandler.sendMessage(mRtcHandler.obtainMessage(WHAT_KEY_BOARD_EVENT, type, key));
    }

    /**
     * Sent as given on the caller's thread; the buffer must already hold a complete gamepad frame.
     */
    public void sendGamePadByteBuffer(ByteBuffer byteBuffer) {
        sendByDataChannel("sendGamePadByteBuffer", byteBuffer);
    }

    public void sendSensorEvent(SensorEvent event) {
        if (mRtcHandler == null) {
            CGLog.w(TAG, "send sensor event: " + event + " ignored caused by rtc handler is null");
            return;
        }
        // The SensorEvent is adjusted and packed here, before the framework reuses it, and only
        // the packed copy goes to the rtc thread.
        adjustSensorEvent(event);
        Message m = mRtcHandler.obtainMessage(WHAT_SENSOR_EVENT, packSensorEvent(event));
        mRtcHandler.sendMessage(m);
    }

    /**
     * Frame is tag 0x81, the int byte length, then a JSON object with "quality" and "vip"; sent
     * directly on the caller's thread, and a JSON error is logged with nothing sent.
     */
    public void setMultiResolutionQuality(String quality, boolean isVip) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("quality", quality);
            jsonObject.put("vip", isVip);

            String data = jsonObject.toString();
            CGLog.i("setMultiResolutionQuality json: "+ data);
            // The size and length come from the encoded byte count of the data.
            byte[] bytes = data.getBytes();
            ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length + 5).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(SDK_SEND_CHANNEL_MULTI_RESOLUTION_QUALITY);
            byteBuffer.putInt(bytes.length);
            byteBuffer.put(bytes);
            byteBuffer.position(0);
            sendByDataChannel("set multi res quality", byteBuffer);
        } catch (JSONException e) {
            CGLog.e("setMultiResolutionQuality failed:" + e);
        }
    }

    @Override // DataChannel.Observer
    public void onBufferedAmountChange(long amount) {

    }

    /**
     * Only OPEN and CLOSED are reported to the listener; the CONNECTING and CLOSING states pass
     * without a callback.
     */
    @Override // DataChannel.Observer
    public void onStateChange() {
        if (mDataChannel == null) {
            return;
        }

        if (mDataChannel.state() == DataChannel.State.OPEN) {
            if (mListener != null) {
                mListener.onDataChannelConnected(NAME);
            }
        } else if (mDataChannel.state() == DataChannel.State.CLOSED) {
            if (mListener != null) {
                mListener.onDataChannelDisconnected(NAME);
            }
        }
    }

    /**
     * Every incoming buffer, binary or text, goes to the processor created in the constructor, on
     * the thread that calls this observer.
     */
    @Override // DataChannel.Observer
    public void onMessage(DataChannel.Buffer buffer) {
        mMessageProcessor.process(buffer.data);
    }
}

/*
 * Turns Android touch input and bitrate settings into compact little-endian binary messages and
 * sends them over the ordered data channel named cg_publisher. Callers hand events to
 * sendTouchEvent or sendBitrateRange from any thread. Both only queue work on mRtcHandler, so
 * packing and sending happen on the HandlerThread given to setHandlerThread. Touch coordinates are
 * scaled into 16-bit values against the size from setRendererSize. The class is also its own
 * channel observer and reports open and closed states to the listener.
 */
package com.tencent.gamematrix.xfcg.yjp.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.DataChannel;

public class CgPublisherMessageChannel extends BaseMessageChannelImpl implements DataChannel.Observer {

    private static final String NAME = "cg_publisher", TAG = NAME;
    /**
     * Message code for queued touch events; it is the only code the handler below acts on.
     */
    private static final int WHAT_TOUCH_EVENT = 1200;
    /**
     * First byte of the bitrate-range message, distinct from the touch type bytes 0x50 to 0x52.
     */
    private static final byte PLAY_PARAMS = 0x58;

    private final MessageChannel.Listener mListener;

    private int mRendererWidth;
    private int mRendererHeight;

    public CgPublisherMessageChannel(MessageChannel.Listener listener) {
        mListener = listener;
    }

    @Override
    protected Handler provideRtcHandler(HandlerThread handlerThread) {
        // Runs on the HandlerThread's looper. The queued MotionEvent is a copy made in
        // sendTouchEvent, so it is recycled here once onTouch has finished with it.
        return new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case WHAT_TOUCH_EVENT:
                        MotionEvent event = (MotionEvent) msg.obj;
                        CgPublisherMessageChannel.this.onTouch(event);
                        event.recycle();
                        break;
                }
            }
        };
    }

    /**
     * One pointer's sample in wire form: a type byte, the pointer id truncated to a byte, and x
     * and y as 16-bit fractions of the renderer size.
     */
    private static class TouchEvent {
        public static final byte TOUCH_DOWN = 0x50;
        public static final byte TOUCH_UP = 0x51;
        public static final byte TOUCH_MOVE = 0x52;

        public byte type;
        public byte id;
        public short x;
        public short y;

        public TouchEvent(byte type, int rendererWidth, int rendererHeight, int pointerIndex,
                          MotionEvent event) {
            this.type = type;
            id = (byte) event.getPointerId(pointerIndex);
            float tmpX = event.getX(pointerIndex);
            float tmpY = event.getY(pointerIndex);

            // remap touch
            if (tmpX < 0) {
                // A pointer outside the renderer is clamped to the nearest edge and turned into
                // TOUCH_UP, so the remote side sees it lifted. For example, width 1080 and x 1200
                // give x 1079 and type TOUCH_UP.
                this.type = TOUCH_UP;
                tmpX = 0;
            } else if (tmpX > rendererWidth - 1) {
                this.type = TOUCH_UP;
                tmpX = rendererWidth - 1;
            }
            if (tmpY < 0) {
                this.type = TOUCH_UP;
                tmpY = 0;
            } else if (tmpY > rendererHeight - 1) {
                this.type = TOUCH_UP;
                tmpY = rendererHeight - 1;
            }

            // Maps the pixel to a fraction of 65536, since the -0.5f and +0.5f cancel out; width
            // 1000 and x 999 give 65470.46.
            tmpX = (tmpX / rendererWidth - 0.5f + 0.5f) * 65536;
            tmpY = tmpY / rendererHeight * 65536;

            // The float-to-short narrowing keeps the low 16 bits, so values from 32768 up come out
            // negative but carry the same bit pattern; 65470 becomes -66, written as 0xFFBE.
            x = (short) tmpX;
            y = (short) tmpY;
        }

        public TouchEvent(byte type, int rendererWidth, int rendererHeight, MotionEvent event) {
            // Down and up actions use the pointer that changed, as reported by getActionIndex.
            this(type, rendererWidth, rendererHeight, event.getActionIndex(), event);
        }
    }

    /**
     * Layout is one type byte, one count byte, then 14 bytes per pointer (x, y, id, 0xff padding,
     * millisecond timestamp), all little endian. Three move pointers give 2 + 3 * 14 = 44 bytes.
     * Returns null for a null or empty list.
     */
    private ByteBuffer packTouchEvents(List<TouchEvent> touchEvents) {
        if (null == touchEvents || touchEvents.isEmpty()) {
            return null;
        }

        // Every pointer in one message shares this same timestamp.
        long currentTimestamp = System.currentTimeMillis();
        int touchEventNum = touchEvents.size();

        int bufferSize = 2 + touchEventNum * 14;
        ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
        RtcByteBuffer rtcByteBuffer = new RtcByteBuffer(
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN));

        // type, num of touches
        rtcByteBuffer.put(touchEvents.get(0).type);
        // Only the first event's type goes into the header, since per-pointer types are not
        // written; the count is cast to a byte.
        rtcByteBuffer.put((byte) touchEventNum);

        for (TouchEvent touchEvent : touchEvents) {
            rtcByteBuffer.putShort(touchEvent.x);
            rtcByteBuffer.putShort(touchEvent.y);

            // touch id
            rtcByteBuffer.put(touchEvent.id);

            // padding
            rtcByteBuffer.put((byte) 0xff);

            // timestamp
            rtcByteBuffer.putLong(currentTimestamp);
        }

        return rtcByteBuffer.getByteBuffer();
    }

    private ByteBuffer packTouchEvent(TouchEvent touchEvent) {
        List<TouchEvent> touchEvents = new ArrayList<>(1);
        touchEvents.add(touchEvent);

        return packTouchEvents(touchEvents);
    }

    /**
     * Must be set before touches arrive, because TouchEvent divides by these sizes.
     */
    public void setRendererSize(int rendererWidth, int rendererHeight) {
        mRendererWidth = rendererWidth;
        mRendererHeight = rendererHeight;
    }

    /**
     * Runs on the handler thread. Down and up actions send only the changing pointer, move sends
     * every pointer in one message, and cancel sends a separate TOUCH_UP message for each pointer.
     * Any exception is logged and the event is dropped.
     */
    private void onTouch(MotionEvent event) {
        try {
            List<TouchEvent> touchEvents = new ArrayList<>();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchEvents.add(new TouchEvent(TouchEvent.TOUCH_DOWN, mRendererWidth, mRendererHeight, event));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchEvents.add(new TouchEvent(TouchEvent.TOUCH_UP, mRendererWidth, mRendererHeight, event));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If building one pointer fails, the loop stops, but the pointers already
                    // collected are still sent.
                    for (int i = 0, n = event.getPointerCount(); i < n; ++i) {
                        try {
                            touchEvents.add(new TouchEvent(TouchEvent.TOUCH_MOVE, mRendererWidth, mRendererHeight, i, event));
                        } catch (Exception e) {
                            CGLog.e("move: " + e);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    for (int i = 0, n = event.getPointerCount(); i < n; ++i) {
                        try {
                            // Each cancelled pointer goes out as its own one-pointer message, so
                            // touchEvents stays empty and the shared send below is skipped.
                            sendByDataChannel("send cancel", packTouchEvent(new TouchEvent(TouchEvent.TOUCH_UP, mRendererWidth, mRendererHeight, i, event)));
                        } catch (Exception e) {
                            CGLog.e("cancel: " + e);
                            break;
                        }
                    }
                    break;
            }

            // Action codes not listed above add nothing and end here without sending.
            if (touchEvents.isEmpty()) {
                return;
            }

            sendByDataChannel("send touch", packTouchEvents(touchEvents));
        } catch (Exception e) {
            CGLog.e("cg_publisher onTouch failed: " + e);
        }
    }

    //点击屏幕event可以查看 MotionEvent的action值
    public void sendTouchEvent(MotionEvent event) {
        // Nothing is queued until setHandlerThread has been called.
        if (mRtcHandler == null) {
            CGLog.w(TAG, "send touch event: " + event + " ignored caused by rtc handler is null");
            return;
        }
        // MotionEvent.obtain copies the event because the caller may recycle its own instance
        // before the handler runs; handleMessage recycles the copy.
        mRtcHandler.sendMessage(mRtcHandler.obtainMessage(WHAT_TOUCH_EVENT, MotionEvent.obtain(event)));
    }

    public void sendBitrateRange(byte level, short fps, short minKBps, short maxKBps) {
        if (mRtcHandler == null) {
            CGLog.w(TAG, "send bitrate range: " + level + " " + fps + " " + minKBps + " " + maxKBps + " ignored caused by rtc handler is null");
            return;
        }

        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                CGLog.w(TAG, "send bitrate range level:" + level + " fps:" + fps + " min bitrate:" + minKBps + " max bitrate: " + maxKBps);
                // The message is 8 bytes, little endian: PLAY_PARAMS, level, min then max in KB/s,
                // then fps. Absolute puts leave the position at 0, so the whole buffer is sent.
                ByteBuffer buf = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                buf.put(0, PLAY_PARAMS);
                buf.put(1, level);
                buf.putShort(2, minKBps);
                buf.putShort(4, maxKBps);
                buf.putShort(6, fps);

                sendByDataChannel("send bitrate range", buf);
            }
        });
    }

    @Override
    public void onBufferedAmountChange(long l) {

    }

    @Override
    public void onStateChange() {
        if (mDataChannel == null) {
            return;
        }
        // Only OPEN and CLOSED reach the listener; CONNECTING and CLOSING are ignored.
        if (mDataChannel.state() == DataChannel.State.OPEN) {
            if (null != mListener) {
                mListener.onDataChannelConnected(NAME);
            }
        } else if (mDataChannel.state() == DataChannel.State.CLOSED) {
            if (null != mListener) {
                mListener.onDataChannelDisconnected(NAME);
            }
        }
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {

    }

    @Override
    protected String provideDataChannelName() {
        return NAME;
    }

    @Override
    protected DataChannel.Observer provideDataChannelObserver() {
        // This instance is the observer, so its onStateChange fires for the channel created in
        // initDataChannel.
        return this;
    }
}

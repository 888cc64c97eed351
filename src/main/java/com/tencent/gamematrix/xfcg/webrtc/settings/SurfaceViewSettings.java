/*
 * Sets up a WebRTC SurfaceViewRenderer for display and turns touches on it into binary pointer
 * messages sent over a peer connection's data channel. The constructor initializes the renderer.
 * Its callbacks report the first frame and store the decoded frame size in static fields.
 * collectTouchEvent must be called next, to start a dedicated handler thread and install the touch
 * listener. Each touch is copied and posted to that thread, then mapped into frame coordinates
 * using the stored frame size, the static rotation and an optional scale from
 * VideoFilterController. The points go through TouchEventSender back to doSendTouchEvents, which
 * encodes and sends them. release tears down the renderer, the thread and the sender.
 */
package com.tencent.gamematrix.xfcg.webrtc.settings;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.MotionEvent;

import com.tencent.gamematrix.xfcg.webrtc.events.MobileButtonEvent;
import com.tencent.gamematrix.xfcg.webrtc.events.TouchEventSender;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.webrtc.observer.XfWebrtcEventObserver;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfPeerConnection;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfRtcStatsReporter;
import com.tencent.gamematrix.xfcg.webrtc.status.XfWebrtcStatus;
import com.tencent.gamematrix.xfcg.webrtc.video.VideoFilterController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSR;

public class SurfaceViewSettings {
    private static final String TAG = SurfaceViewSettings.class.getSimpleName();
    private SurfaceViewRenderer mSurfaceView;
    private Context mContext;

    private final int MSG_WHAT_TOUCH = 1;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private EglBase mEglBase;
    private final XfRtcStatsReporter mRtcStatsReporter;

    /**
     * These are static, so every instance shares them. The renderer's resolution callback writes
     * them and processTouchEvent reads them. Both stay 0 until a frame arrives, and while they are
     * 0 every mapped coordinate comes out 0.
     */
    public static int mWidth, mHeight;

    private XfWebrtcEventObserver mWebrtcEventObserver;

    private XfPeerConnection mPeerConnection;
    private TouchEventSender mTouchEventSender;
    /**
     * Static inputs to the touch mapping: mDegree is set through setDegree, and
     * mContainerOrientation is only read in this class.
     */
    public static int mContainerOrientation;
    public static int mDegree;

    public SurfaceViewSettings(SurfaceViewRenderer surfaceView,
                               EglBase eglBase,
                               XfRtcStatsReporter rtcStatsReporter) {
        mSurfaceView = surfaceView;
        mContext = surfaceView.getContext();
        mEglBase = eglBase;
        mRtcStatsReporter = rtcStatsReporter;

        initSurfaceView();

        baseSettingsView();
    }

    private void initSurfaceView() {
        CGLog.i(TAG, "initSurfaceView");

        if (mSurfaceView != null) {
            // The renderer is released before init so that one already initialized starts over
            // with this EGL context and these callbacks.
            mSurfaceView.release();
            mSurfaceView.init(mEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                    CGLog.i("onFirstFrameRendered");
                    // A failed stats report is only logged, so the status update below still
                    // fires.
                    try {
                        if (mRtcStatsReporter != null) {
                            mRtcStatsReporter.reportRTCFirstFrame();
                        }
                    } catch (Exception e) {
                        CGLog.i(TAG, "report first frame failed: " + e);
                    }

                    if (mWebrtcEventObserver != null) {
                        mWebrtcEventObserver.onXfWebrtcStatusUpdate(XfWebrtcStatus.StatusWebrtcFirstFramedRendered, null);
                    }
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                    CGLog.i("onFrameResolutionChanged " + videoWidth + "x" + videoHeight);
                    mWidth = videoWidth;
                    mHeight = videoHeight;
                }
            });
        }
    }

    private void baseSettingsView() {
        CGLog.i(TAG, "baseSettingsView");

        if (mSurfaceView != null) {
            mSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            mSurfaceView.setEnableHardwareScaler(true);
            mSurfaceView.setZOrderMediaOverlay(true);
        }
    }

    public void addWebrtcObserver(final XfWebrtcEventObserver observer) {
        CGLog.i(TAG, "addWebrtcObserver");
        mWebrtcEventObserver = observer;
    }

    public void setDegree(int degree) {
        mDegree = degree;
    }

    /**
     * 用户输入相关
     */
    public void collectTouchEvent(XfPeerConnection pc) {
        CGLog.i(TAG, "collectTouchEvent");
        mPeerConnection = pc;
        // The handler thread has to exist before the listener is installed, because the listener
        // drops touches while mHandler is null.
        startTouchHandler();
        // The sender gets a callback into doSendTouchEvents. sendTouchEvents goes through the
        // sender, and whatever the sender passes back is encoded and sent on mPeerConnection.
        mTouchEventSender = new TouchEventSender(mContext,(type,events)->{
            doSendTouchEvents(type,events);
        });
        initTouchEvent();
    }

    private void initTouchEvent(){
        if (mSurfaceView != null) {
            mSurfaceView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }

                // obtain copies the event, because the framework may reuse the original after
                // dispatch and the copy is handled later on the touch thread.
                MotionEvent touchEvent = MotionEvent.obtain(event);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_WHAT_TOUCH;
                    msg.obj = touchEvent;
                    mHandler.sendMessage(msg);
                }
                // Returning true consumes every touch on the view.
                return true;
            });
        }
    }

    private void startTouchHandler() {
        if (null == mHandlerThread) {
            // The thread is created only once, and it runs with priority -20; later calls reuse
            // it.
            mHandlerThread = new HandlerThread("touch-thread", -20);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_WHAT_TOUCH) {
                        MotionEvent event = (MotionEvent) msg.obj;
                        consumeTouchEvent(event);
                    }
                }
            };
        }
    }

    /**
     * Turns one copied event into a list of points. Down and pointer-down give type 80 for the
     * acting pointer, and up and pointer-up give 81. Move gives 82 for every pointer, with only
     * the last one flagged as last, and cancel sends each pointer separately as 81. The first
     * point's type is used as the message type, and clamping may have changed it to 81.
     */
    private boolean consumeTouchEvent(MotionEvent event) {
        try {
            int action = event.getActionMasked();
            int pCount = event.getPointerCount();
            MobileButtonEvent mobileButtonEvent;
            List<MobileButtonEvent> eventList = new ArrayList<>();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mobileButtonEvent = processTouchEvent(event, 80);
                    eventList.add(mobileButtonEvent);
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    mobileButtonEvent = processTouchEvent(event, 80);
                    eventList.add(mobileButtonEvent);
                    break;

                case MotionEvent.ACTION_MOVE:
                    try {
                        // If one pointer throws, the points collected before it are still sent
                        // after the switch.
                        for (int i = 0; i < pCount; i++) {
                            mobileButtonEvent = processTouchEvent(event, 82, i, i == pCount - 1);
                            eventList.add(mobileButtonEvent);
                        }
                    } catch (Exception e1) {
                        // send the points collected so far
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mobileButtonEvent = processTouchEvent(event, 81);
                    eventList.add(mobileButtonEvent);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mobileButtonEvent = processTouchEvent(event, 81);
                    eventList.add(mobileButtonEvent);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    try {
                        // Each pointer is sent right away as a one-point message and the list is
                        // then cleared, so nothing is left for the send after the switch.
                        for (int i = 0; i < pCount; i++) {
                            mobileButtonEvent = processTouchEvent(event, 81, i, true);
                            eventList.add(mobileButtonEvent);
                            sendTouchEvents(eventList.get(0).msgType, eventList);
                            eventList.clear();
                        }
                    } catch (Exception e) {
                        // stop at the first failing pointer
                    }
                    break;
            }
            if (eventList.size() > 0)
                sendTouchEvents(eventList.get(0).msgType, eventList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Uses the pointer of the current action and flags it as last.
     */
    private MobileButtonEvent processTouchEvent(MotionEvent event, int type) {
        return processTouchEvent(event, type, event.getActionIndex(), true);
    }

    private MobileButtonEvent processTouchEvent(MotionEvent event, int type, int index, boolean last) {
        MobileButtonEvent touchEvent = new MobileButtonEvent();
        try {
            float posX = event.getX(index);
            float posY = event.getY(index);
            touchEvent.msgType = type;
            // Move and cancel take the pointer from the loop index. Other actions use getAction()
            // >> 8, the action's pointer-index bits, which is the same index getActionIndex
            // returns.
            if (type == 82 || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                touchEvent.pId = event.getPointerId(index);
            } else {
                touchEvent.pId = event.getPointerId(event.getAction() >> 8);
            }
            if (mSurfaceView == null) {
                touchEvent.pX = 0;
                touchEvent.pY = 0;
                CGLog.i("User touch received when mSurfaceView is null");
                return touchEvent;
            }

            int width = mSurfaceView.getWidth();
            int height = mSurfaceView.getHeight();

            // Points outside the view are pulled onto its edge and their type becomes 81; e.g. x =
            // -5 becomes 0. The y check fires only beyond height, and then sets y to height - 1.
            if (posX < 0) {
                touchEvent.msgType = 81;
                posX = 0;
            }
            if (posX > width - 1) {
                touchEvent.msgType = 81;
                posX = width - 1;
            }
            if (posY < 0) {
                touchEvent.msgType = 81;
                posY = 0;
            }
            if (posY > height) {
                touchEvent.msgType = 81;
                posY = height - 1;
            }
            touchEvent.pLast = last;

            // When VideoFilterController reports isOpenVideoSr and VideoSR.predictResCode_ is 0,
            // the frame size is divided by getVideoSrScale, with values under 1 treated as 1; e.g.
            // a 1440x3120 frame with scale 2 maps as 720x1560.
            int scaleSR = 1;
            if (VideoFilterController.get().isOpenVideoSr() && VideoSR.predictResCode_ == 0) {
                int inputScaleSR = VideoFilterController.get().getVideoSrScale();
                scaleSR = inputScaleSR >= 1 ? inputScaleSR : 1;
            }
            int frameHeight = (int)(mHeight / scaleSR);
            int frameWidth = (int)(mWidth / scaleSR);
            // This is the touch position as a fraction of the view; e.g. x = 540 on a view 1080
            // wide gives 0.5.
            float pxRelative = 1f * posX / width;
            float pyRelative = 1f * posY / height;
            int widthActual, heightActual;
            // For 90 and 270 the frame's sides are swapped, so the fractions apply to the rotated
            // frame.
            if (mDegree == 90 || mDegree == 270) {
                widthActual = frameHeight;
                heightActual = frameWidth;
            } else {
                widthActual = frameWidth;
                heightActual = frameHeight;
            }
            // The cast to short truncates toward zero; e.g. 0.5 of a frame 720 wide gives 360.
            touchEvent.pX = (short) (widthActual * pxRelative);
            touchEvent.pY = (short) (heightActual * pyRelative);
            short rawX = touchEvent.pX;
            short rawY = touchEvent.pY;
            switch (mDegree) {
                case 0:
                    break;
                case 90:
                    // A landscape frame is mapped without rotation. A portrait frame rotates the
                    // raw point: with a 720x1560 frame and fractions (0.25, 0.5), raw is (390,
                    // 360), so pX = 720 - 360 = 360 and pY = 390. When mContainerOrientation is
                    // 270, both axes are mirrored again.
                    if (frameWidth > frameHeight) {
                        touchEvent.pX = (short) (frameWidth * pxRelative);
                        touchEvent.pY = (short) (frameHeight * pyRelative);
                    } else {
                        touchEvent.pX = (short) (frameWidth - rawY);
                        touchEvent.pY = rawX;
                        if (mContainerOrientation == 270) {
                            touchEvent.pX = (short) (frameWidth - touchEvent.pX);
                            touchEvent.pY = (short) (frameHeight - touchEvent.pY);
                        }
                    }
                    break;
                case 180:
                    if (frameWidth > frameHeight) {
                        touchEvent.pX = (short) (frameWidth * pxRelative);
                        touchEvent.pY = (short) (frameHeight * pyRelative);
                    } else {
                        // For a portrait frame, both axes are mirrored using the unrotated values
                        // computed above.
                        touchEvent.pX = (short) (frameWidth - touchEvent.pX);
                        touchEvent.pY = (short) (frameHeight - touchEvent.pY);
                    }
                    break;
                case 270:
                    if (frameWidth > frameHeight) {
                        // A landscape frame is mirrored on both axes. A portrait frame takes pX
                        // from rawY and sets pY to frameHeight - rawX.
                        touchEvent.pX = (short) (frameWidth - frameWidth * pxRelative);
                        touchEvent.pY = (short) (frameHeight - frameHeight * pyRelative);
                    } else {
                        touchEvent.pY = (short) (frameHeight - rawX);
                        touchEvent.pX = rawY;
                    }
                    break;
            }

            CGLog.v(" type=" + type + " x=" + posX + " y=" + posY + " w=" + width + " h=" + height +
                    " pX=" + touchEvent.pX + " pY=" + touchEvent.pY);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return touchEvent;
    }

    public void sendTouchEvents(int type, List<MobileButtonEvent> lstPoints) {
        mTouchEventSender.send(type,lstPoints);
    }

    private void doSendTouchEvents(int type, List<MobileButtonEvent> lstPoints) {
        // The encoding is little-endian: one byte of type, one byte of point count, then six bytes
        // per point. Those are pX and pY as shorts, one byte of pId, and 0xff or 0x00 for pLast;
        // e.g. 3 points need 3*6+2 = 20 bytes. A count over 255 keeps only its low byte.
        ByteBuffer dc = ByteBuffer.allocate(lstPoints.size() * 6 + 2).order(ByteOrder.LITTLE_ENDIAN);
        int offset = 0;
        // Absolute puts leave the buffer's position at 0 and its limit at capacity, so the whole
        // message can be read from the buffer as it is handed over.
        dc.put(offset++, (byte) type);
        dc.put(offset++, (byte) lstPoints.size());
        for (MobileButtonEvent ev : lstPoints) {
            dc.putShort(offset, ev.pX);
            offset += 2;
            dc.putShort(offset, ev.pY);
            offset += 2;
            dc.put(offset, (byte) ev.pId);
            offset++;
            byte lastPoint;
            if (ev.pLast) {
                lastPoint = (byte) 0xff;
            } else {
                lastPoint = (byte) 0x0;
            }
            dc.put(offset, lastPoint);
            offset++;
        }

        // Without a peer connection, the encoded message is dropped.
        if (mPeerConnection != null) {
            mPeerConnection.sendMessageViaDataChannel(dc);
        }

    }

    /**
     * Setting mHandler to null stops the touch listener from posting. The renderer is released and
     * dropped, the thread quits, and the sender is stopped.
     */
    public void release() {
        if (mSurfaceView != null) {
            mSurfaceView.release();
            mSurfaceView = null;
        }
        if (mHandlerThread != null) {
            mHandler = null;
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (mWebrtcEventObserver != null) {
            mWebrtcEventObserver = null;
        }
        if (mTouchEventSender != null) {
            mTouchEventSender.stop();
        }
        mEglBase = null;
        mContext = null;
    }
}

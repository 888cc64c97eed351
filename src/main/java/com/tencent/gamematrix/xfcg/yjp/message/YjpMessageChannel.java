/*
 * Implements MessageChannel by spreading its calls over three data channels built with the same
 * listener: CgPublisherMessageChannel, CirrusMessageChannel and DetectionMessageChannel. init,
 * uninit and setHandlerThread fan out to all three in the same order, while most send and setting
 * calls go only to the Cirrus channel. Bitrate ranges go only to the publisher channel, and touch
 * events go to the publisher and/or Cirrus channel depending on two flags fixed at construction.
 * Latency pings go to the detection channel.
 */
package com.tencent.gamematrix.xfcg.yjp.message;

import android.hardware.SensorEvent;
import android.os.HandlerThread;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 * 消息通道：关联多个数据通道。
 */

public class YjpMessageChannel implements MessageChannel {
    private final CgPublisherMessageChannel mCgPublisherMessageChannel;
    private final CirrusMessageChannel mCirrusMessageChannel;
    private final DetectionMessageChannel mDetectionMessageChannel;
    /**
     * mEnableTouch gates only touch forwarding. mEnableMouse gates mouse forwarding of touch
     * events and also the mouse move, action, wheel and key calls.
     */
    private final boolean mEnableTouch;
    private final boolean mEnableMouse;

    public YjpMessageChannel(boolean enableTouch, boolean enableMouse, MessageChannel.Listener listener) {
        mEnableTouch = enableTouch;
        mEnableMouse = enableMouse;

        mCirrusMessageChannel = new CirrusMessageChannel(listener);
        mCgPublisherMessageChannel = new CgPublisherMessageChannel(listener);
        mDetectionMessageChannel = new DetectionMessageChannel(listener);
    }

    /**
     * Each wrapped channel sets up its data channel on the same PeerConnection; uninit calls each
     * channel's uninitDataChannel in this same order.
     */
    @Override
    public void init(PeerConnection connection) {
        mCgPublisherMessageChannel.initDataChannel(connection);
        mCirrusMessageChannel.initDataChannel(connection);
        mDetectionMessageChannel.initDataChannel(connection);
    }

    @Override
    public void uninit() {
        mCgPublisherMessageChannel.uninitDataChannel();
        mCirrusMessageChannel.uninitDataChannel();
        mDetectionMessageChannel.uninitDataChannel();
    }

    @Override
    public void setHandlerThread(HandlerThread handlerThread) {
        mCgPublisherMessageChannel.setHandlerThread(handlerThread);
        mCirrusMessageChannel.setHandlerThread(handlerThread);
        mDetectionMessageChannel.setHandlerThread(handlerThread);
    }

    /**
     * The publisher channel receives only the surface size; the video size is passed only to the
     * Cirrus channel.
     */
    @Override
    public void setSize(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        mCgPublisherMessageChannel.setRendererSize(surfaceWidth, surfaceHeight);
        mCirrusMessageChannel.setSize(surfaceWidth, surfaceHeight, videoWidth, videoHeight);
    }
    @Override
    public void sendBitrateRange(byte videoType, short min, short max, short init) {
            mCgPublisherMessageChannel.sendBitrateRange(videoType, min, max, init);
    }
    /**
     * This overload acts only when the name matches the publisher channel; other names are
     * ignored.
     */
    @Override
    public void sendBitrateRange(String name, byte videoType, short min, short max, short init) {
        if (mCgPublisherMessageChannel.isNameOf(name)) {
            sendBitrateRange(videoType, min, max, init);
        }
    }

    /**
     * With both flags set, the same event is sent twice: as touch through the publisher channel
     * and as mouse input through the Cirrus channel. With neither flag set, the event is dropped.
     */
    @Override
    public void sendTouchEvent(MotionEvent event) {
        if (mEnableTouch) {
            mCgPublisherMessageChannel.sendTouchEvent(event);
        }

        if (mEnableMouse) {
            mCirrusMessageChannel.sendMouseEvent(event);
        }
    }

    @Override
    public void sendSensorEvent(SensorEvent event) {
        mCirrusMessageChannel.sendSensorEvent(event);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        mCirrusMessageChannel.setParams(params);
    }

    @Override
    public void sendKickMyself() {
        mCirrusMessageChannel.sendKickMyself();
    }

    @Override
    public void sendChannelData(String data) {
        mCirrusMessageChannel.sendChannelData(data);
    }

    @Override
    public void sendChannelAck(String data) {
        mCirrusMessageChannel.sendChannelAck(data);
    }

    @Override
    public void sendPerfData(List<String> metaData, int pdt, int appId, int appFrom, int useTime) {
        mCirrusMessageChannel.sendPerfData(metaData,pdt,appId,appFrom,useTime);
    }

    @Override
    public void sendSdkInfo(JSONObject info) {
        mCirrusMessageChannel.sendSdkInfo(info);
    }

    @Override
    public void setCgInput() {
        mCirrusMessageChannel.setCgInput();
    }

    @Override
    public void setCgInputHeightRatio(float ratio) {
        mCirrusMessageChannel.setCgInputHeightRatio(ratio);
    }

    @Override
    public void sendCgInputKeyCode(int code) {
        mCirrusMessageChannel.sendCgInputKeyCode(code);
    }

    @Override
    public void sendCgInputText(String text) {
        mCirrusMessageChannel.sendCgInputText(text);
    }

    @Override
    public void sendCopiedText(String text) {
        mCirrusMessageChannel.sendCopiedText(text);
    }

    @Override
    public void sendPing(int seq, long sendMs, long pingMs, long netMs) {
        mCirrusMessageChannel.sendPing(seq, sendMs, pingMs, netMs);
    }

    @Override
    public void sendGamePadByteBuffer(ByteBuffer buffer) {
        mCirrusMessageChannel.sendGamePadByteBuffer(buffer);
    }

    @Override
    public void sendMoveMouse(int x, int y, int relX, int relY) {
        if (!mEnableMouse) {
            return;
        }
        mCirrusMessageChannel.sendMouseMove(x, y, relX, relY);
    }

    @Override
    public void sendMouseAction(int mask, byte action) {
        if (!mEnableMouse) {
            return;
        }
        mCirrusMessageChannel.sendMouseAction(mask, action);
    }

    @Override
    public void sendMouseWheel(int type, int relX, int relY) {
        if (!mEnableMouse) {
            return;
        }
        mCirrusMessageChannel.sendMouseWheel(type, relX, relY);
    }

    /**
     * Key actions are gated by the mouse flag, not the touch flag, so disabling mouse input also
     * stops keys.
     */
    @Override
    public void sendKeyAction(int keyCode, byte action) {
        if (!mEnableMouse) {
            return;
        }
        mCirrusMessageChannel.sendKeyAction(keyCode, action);
    }

    /**
     * A latency ping starts only when the name matches the detection channel.
     */
    @Override
    public void startSendLatencyPing(String name, String content, String cookie) {
        if (mDetectionMessageChannel.isNameOf(name)) {
            mDetectionMessageChannel.startSendLatencyPing(content, cookie);
        }
    }

    @Override
    public void sendClientSei(JSONObject data) {
        // Client SEI data is sent as a common-type notify of type 4, with the JSON serialized to a
        // string.
        int notifyType = 4;
        mCirrusMessageChannel.sendCommonTypeNotify(notifyType, data.toString());
    }

    /**
     * Unlike the named bitrate and ping calls, the name is passed through to the Cirrus channel
     * rather than checked here.
     */
    @Override
    public void setCgMultiResolutionQuality(String name, boolean enable) {
        mCirrusMessageChannel.setMultiResolutionQuality(name, enable);
    }
}

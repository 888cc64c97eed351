/*
 * Gives a Yjp stream's data channels one interface. init attaches it to a PeerConnection and
 * uninit detaches it. setHandlerThread supplies the thread its work runs on. The send methods
 * carry the client's traffic: touch, sensor, gamepad, mouse and key input, text, ping, bitrate
 * ranges, performance data and SEI. Listener reports what comes back, such as channels connecting,
 * switches from the remote side, clipboard and gallery requests, channel data and acks, pictures,
 * and network and performance stats.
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
 * The data channels of a Yjp stream as one: what the client sends over them, and (Listener) what
 * they receive and report.
 */
public interface MessageChannel {

    /**
     * Reports incoming data and channel state, keyed by channel label where one applies.
     */
    interface Listener {
        void onDataChannelConnected(String label);

        void onDataChannelDisconnected(String label);

        void onVoiceSwitch(boolean on);

        void onGpsSwitch(boolean enable);

        void onInputConnected();

        void onInputStart();

        void onInputFinish();

        void onInputClipboard(String clipboardText);

        void onGalleryOpen();

        void onChannelData(String channelData);

        void onChannelAck(String channelAck);

        void onChannelRawMessage(String rawMessage);

        /**
         * isNeedNotify comes with the data and path of each picture.
         */
        void onPictureDownload(String path, byte[] data, boolean isNeedNotify);

        void onPrivilegeNotification(String data);

        void onClientConnectionMessageData(int msgId, int errMsgCode, String errMsg, String extMsg, int requestId);

        void onSwitchSendChannel(int channel);

        void onSendChannelPing(int type, long ts, long totalDelay, long renderFrameDelay);

        void onSetWebRtcNetworkBandWidth(int bandWidth, int codeRate, double packetLossRate);

        void onBinaryPerfStats(ByteBuffer binaryStatsDate, int objectSize);

        void onSendGamePadByteBuffer(ByteBuffer data);

        void onSendTouchEvent(MotionEvent motionEvent);

        void enableTouch(boolean enable);

        void onVirtualGamePadMessageData(int connectId, int msgType, int virtualGamePadKey, int virtualGamePadValue);

        void onVirtualGamePadMessageData(int connectId, int msgType, String gamePadHotKeyLocation);
    }

    /**
     * Must be called with the connection before anything is sent. uninit detaches it again.
     */
    void init(PeerConnection connection);

    void uninit();

    void setHandlerThread(HandlerThread handlerThread);

    /**
     * Takes the surface's and the video's sizes together, as two width-height pairs.
     */
    void setSize(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight);

    void sendBitrateRange(byte videoType, short min, short max, short init);

    /**
     * The same as the overload above, with a leading name added.
     */
    void sendBitrateRange(String name, byte videoType, short min, short max, short init);

    void sendTouchEvent(MotionEvent event);

    void sendSensorEvent(SensorEvent event);

    void setParams(Map<String, Object> params);

    void sendKickMyself();

    void sendChannelData(String data);

    void sendChannelAck(String data);

    void sendPerfData(List<String> metaData, int pdt, int appId, int appFrom, int useTime);

    void sendSdkInfo(JSONObject info);

    void setCgInput();

    void setCgInputHeightRatio(float ratio);

    void sendCgInputKeyCode(int code);

    void sendCgInputText(String text);

    void sendCopiedText(String text);

    /**
     * Each ping carries a sequence number, its send time, and the ping and network times in
     * milliseconds.
     */
    void sendPing(int seq, long sendMs, long pingMs, long netMs);

    void sendGamePadByteBuffer(ByteBuffer buffer);

    /**
     * Gives the absolute position together with the relative movement.
     */
    void sendMoveMouse(int x, int y, int relX, int relY);

    /**
     * Sends a mask of buttons together with one action byte. sendKeyAction pairs a key code with
     * an action byte in the same way.
     */
    void sendMouseAction(int mask, byte action);

    void sendMouseWheel(int type, int relX, int relY);

    void sendKeyAction(int keyCode, byte action);

    void startSendLatencyPing(String name, String content, String cookie);

    /**
     * YjpPerfCallback calls this once for each rendered frame's record.
     */
    void sendClientSei(JSONObject data);

    void setCgMultiResolutionQuality(String name, boolean enable);
}

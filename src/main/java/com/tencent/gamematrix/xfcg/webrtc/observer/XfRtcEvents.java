package com.tencent.gamematrix.xfcg.webrtc.observer;

import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfRtcPerfData;

import java.nio.ByteBuffer;

/**
 * The event callback methods of the rtc client. Every callback is a no-op by default.
 */
@SuppressWarnings("unused")
public interface XfRtcEvents {
    /**
     * Call this method once the param check process is OK.
     */
    default void onBeforeConnected() { }

    /**
     * Triggered when the room starts connecting to the cloud peer.
     */
    default void onStart() { }

    /**
     * Call this method once the param check process is OK and start to signalling server.
     */
    default void onConnecting() {
    }

    /**
     * Call this method once the peer connection has been successfully created.
     */
    default void onConnected() { }

    /**
     * Call this method once the connection failed.
     */
    default void onConnectFailed() { }

    /**
     * If the client receive the stutter the interface is called.
     */
    default void onStutter() {
    }

    /**
     * The events below carry no documentation of their own. Their payload strings are passed
     * through unparsed.
     */
    default void onGalleryOpen() { }

    default void onStartInput() { }

    default void onFinishInput() { }

    default void onVoiceSwitched(boolean on) { }

    default void onGpsSwitched(boolean on) { }

    default void onClipBoardDataRecved(String data) { }

    default void onPrivilegeNotification(String data) {
    }

    /**
     * Triggered once the offer is created.
     */
    default void onOfferCreated(String sdpBase64) { }

    /**
     * This is called once the data channel is opened.
     */
    default void onDataChannelConnected(String label) { }

    /**
     * This is called once the data channel is closed.
     */
    default void onDataChannelDisconnected(String label) { }

    /**
     * If the client receive the channel raw data.
     */
    default void onChannelRawMessage(String data) { }

    /**
     * If the client receive the channel data.
     */
    default void onChannelData(String data) { }

    /**
     * If the client receive the channel ack of data, this interface will be called.
     */
    default void onChannelAck(String data) {
    }

    /**
     * When the local peer disconnects, call the method.
     */
    default void onDisconnected() { }

    /**
     * Called once the first video frame is rendered.
     */
    default void onFirstFrameRendered() { }

    /**
     * Overload that carries a string payload. The other overload carries a numeric code and value
     * for the same device and sequence.
     */
    default void onVirtualGamepadMsgData(int deviceId, int seq, String data) { }

    default void onVirtualGamepadMsgData(int deviceId, int seq, int code, int value) { }

    /**
     * All fields arrive already split out. This interface does not interpret testFlag.
     */
    default void onClientConnectionMsgData(int deviceId, int msgType, String versionId, String data, int testFlag) { }

    /**
     * When the signalling server throws an exception and cannot connect, call the method.
     */
    default void onSignallingError(Exception e) { }

    /**
     * If the client receive the perf data update, return it via
     * this interface.
     */
    default void onPerfDataUpdate(XfRtcPerfData data) { }

    /**
     * The buffer arrives raw, and the type argument tells what kind of stats it holds.
     */
    default void onBinaryPerfStats(ByteBuffer bytes, int type) {
    }

    /**
     * Once the perf data report is delivered, this interface will be called.
     */
    default void onReportPerfDatDelivered(XfRtcPerfData data) { }

    /**
     * Reports the video codec type found in the stats.
     */
    default void onStatsCodecType(String codecType) { }
}

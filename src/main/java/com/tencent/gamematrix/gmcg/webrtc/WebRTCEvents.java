/*
 * Callback interface that a streaming client reports to. Each method is one event and returns
 * nothing, so a listener can't answer or veto an event through it. Connection-stage events carry
 * the local and remote address and whether the path is relayed, and a failure names the
 * ConnectionState stage it reached. Data-channel, input and gamepad events hand over raw strings
 * or numbers that the listener parses itself.
 */
package com.tencent.gamematrix.gmcg.webrtc;

import java.nio.ByteBuffer;

/**
 * Events of a streaming client (the Yjp client through XfCgRtcEventsCompat, or WebRTCSDK), in the
 * order of a session: start, connecting, offer, connected, data channels, first frame, then the
 * stream's data, input and perf events.
 */
public interface WebRTCEvents {

    /** The stage a connection failed at. */
    enum ConnectionState { STATE_BEGIN, STATE_SIGNALLING, STATE_PEER_CONNECTION, STATE_DATA_CHANNEL }

    void onEventStart();

    /**
     * Takes the same arguments as onEventConnecting and onEventConnected, so a listener can follow
     * which address pair is in use at each stage.
     */
    void onEventBeforeConnected(String localAddr, String remoteAddr, boolean relay);

    void onEventConnecting(String localAddr, String remoteAddr, boolean relay);

    void onEventOfferCreated(String localSdp);

    /**
     * requestType: the HTTP status of the pull-stream request (-1 without a reply); errorCode: the
     * signalling server's code.
     */
    void onEventPullStreamError(int requestType, int errorCode, String errMsg);

    void onEventConnected(String localAddr, String remoteAddr, boolean relay);

    void onEventConnectFailed(ConnectionState state, String reason);

    void onEventDataChannelConnected(String label);

    void onEventFirstFrameRendered();

    void onEventSamplePerfValueDelivered(PerfValue perfValue);

    void onEventReportPerfValueDelivered(ReportPerfValue perfValue);

    void onEventCodecTypeReported(VideoCodecType codecType);

    void onEventChannelData(String data);

    void onEventChannelAck(String data);

    void onEventChannelRawMessage(int channelType, String content);

    void onEventVoiceSwitched(boolean enable);

    void onEventGpsSwitched(boolean enable);

    void onEventStartInput();

    void onEventFinishInput();

    void onEventClipBoardDataRecved(String data);

    void onEventGalleryOpen();

    void onEventPriviledgeNotification(String notification);

    /**
     * Two overloads share this name: one carries the operation as x/y numbers, the other as a
     * message string, so a listener must implement both.
     */
    void onVirtualGamepadMsgData(int curId, int opt, int operationX, int operationY);

    void onVirtualGamepadMsgData(int curId, int opt, String msg);

    void onClientConnectionMsgData(int operationType, int baseIndex, String jsonString, String reserveArgs, int waitTime);

    /** bufferLen: the kind of the stats in the buffer. */
    void onCumulativeDelayedInformationReport(ByteBuffer buffer, int bufferLen);
}

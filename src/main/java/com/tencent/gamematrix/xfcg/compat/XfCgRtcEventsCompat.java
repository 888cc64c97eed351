/*
 * Translates callbacks from an RTC client into calls on the WebRTCEvents listener passed to the
 * constructor. Most methods forward their arguments unchanged, and add fixed values where the
 * listener's method takes more parameters than the source callback supplies. Performance data
 * comes in two ways: each report is copied into a new ReportPerfValue, while sample updates
 * overwrite one PerfValue kept for the adapter's lifetime and pass that same object on. Codec
 * names are mapped to a VideoCodecType that keeps the last recognized value between calls.
 */
package com.tencent.gamematrix.xfcg.compat;

import com.tencent.gamematrix.gmcg.webrtc.PerfValue;
import com.tencent.gamematrix.gmcg.webrtc.ReportPerfValue;
import com.tencent.gamematrix.gmcg.webrtc.VideoCodecType;
import com.tencent.gamematrix.gmcg.webrtc.WebRTCEvents;
import com.tencent.gamematrix.xfcg.webrtc.observer.XfRtcEvents;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfRtcPerfData;
import com.tencent.gamematrix.xfcg.yjp.YjpSignallingException;

import java.nio.ByteBuffer;

/**
 * XfCG SDK WebRTC事件回调兼容性封装
 */
public class XfCgRtcEventsCompat implements XfRtcEvents {
    private static final String TAG = "XfCgRtcEventsCompat";

    /**
     * Every callback dereferences this listener, so it must be non-null or the first event throws
     * NullPointerException.
     */
    private final WebRTCEvents mWebRTCEvents;
    /**
     * A single instance reused by onPerfDataUpdate, so each sample delivery hands the listener the
     * same object. A receiver that keeps the reference will see its fields change on the next
     * update.
     */
    private final PerfValue perfValue = new PerfValue();
    /**
     * Starts as UNKNOWN and only ever moves to H264 or H265. A later unrecognized name keeps
     * whichever value was set before.
     */
    private VideoCodecType mVideoCodecType = VideoCodecType.UNKNOWN;

    public XfCgRtcEventsCompat(WebRTCEvents webRTCEvents) {
        mWebRTCEvents = webRTCEvents;
    }

    /**
     * Builds a new ReportPerfValue on every call by copying each field, so the listener may keep
     * the result. Object-valued fields such as tag, localIp and remoteIp are copied by reference.
     * Beyond what onPerfDataUpdate copies, it also sets dataChannelRtt to a constant and copies
     * the min/max decode-rate and video-bitrate fields. A null argument throws
     * NullPointerException on the first read.
     */
    private ReportPerfValue copyPerfData(XfRtcPerfData xfData) {
        ReportPerfValue data = new ReportPerfValue();
        data.firstFrameRenderDelay = xfData.firstFrameRenderDelay;
        data.decodeTimeMs = xfData.decodeTimeMs;
        data.decodeRate = xfData.decodeRate;
        data.bitrate = xfData.bitrate;
        data.videoBitrate = xfData.videoBitrate;
        data.framesDecoded = xfData.framesDecoded;
        data.framesDropped = xfData.framesDropped;
        data.framesReceived = xfData.framesReceived;
        data.packetsLost = xfData.packetsLost;
        data.pliCount = xfData.pliCount;
        data.accuPacketsLost = xfData.accuPacketsLost;
        data.packetsRecoveryByFec = xfData.packetsRecoveryByFec;
        data.packetsRecoveryByNack = xfData.packetsRecoveryByNack;
        data.packetsReceived = xfData.packetsReceived;
        data.frameWidth = xfData.frameWidth;
        data.frameHeight = xfData.frameHeight;
        data.rtt = xfData.rtt;
        data.webrtcNetworkBandwidth = xfData.webrtcNetworkBandwidth;
        data.webrtcNetworkQuality = xfData.webrtcNetworkQuality;
        data.perfdogStutter = xfData.perfdogStutter;
        data.perfdogJankDuration = xfData.perfdogJankDuration;
        data.perfdogPotentialJankDuration = xfData.perfdogPotentialJankDuration;
        data.fecRate = xfData.fecRate;
        data.fecEff = xfData.fecEff;
        data.recoverRateByFec = xfData.recoverRateByFec;
        data.recoverRateByNack = xfData.recoverRateByNack;
        data.lostRateNet = xfData.lostRateNet;
        data.lostRateFinal = xfData.lostRateFinal;
        data.averageFrameRate = xfData.averageFrameRate;
        data.averageDecodeTimeMs = xfData.averageDecodeTimeMs;
        data.averageBitRate = xfData.averageBitRate;
        data.averageRtt = xfData.averageRtt;
        data.bytesReceived = xfData.bytesReceived;
        data.videoBytesReceived = xfData.videoBytesReceived;
        data.playTime = xfData.playTime;
        data.freezeCount = xfData.freezeCount;
        data.totalFreezesDuration = xfData.totalFreezesDuration;
        data.freezeDuringLast10s = xfData.freezeDuringLast10s;
        data.timestamp = xfData.timestamp;

        data.audioPacketsLost = xfData.audioPacketsLost;
        data.audioPacketsReceived = xfData.audioPacketsReceived;
        data.audioPacketsLossPercentage = xfData.audioPacketsLossPercentage;
        data.audioBitrate = xfData.audioBitrate;
        data.audioPacketsLost2 = xfData.audioPacketsLost2;
        data.audioPacketsRecovered = xfData.audioPacketsRecovered;
        data.audioPacketsFec = xfData.audioPacketsFec;
        data.audioPacketsMedia = xfData.audioPacketsMedia;
        data.realConcealmentEvents = xfData.realConcealmentEvents;
        data.stutterLatency = xfData.stutterLatency;
        data.tag = xfData.tag;
        data.codecType = xfData.codecType;
        data.localIp = xfData.localIp;
        data.remoteIp = xfData.remoteIp;
        data.roundTripLatency = xfData.roundTripLatency;
        data.nackRate = xfData.nackRate;

        // 固定为0
        data.dataChannelRtt = 0L;
        // These min/max fields appear only in the per-report copy, not in the sampled PerfValue.
        data.minDecodeRate = xfData.minDecodeRate;
        data.maxDecodeRate = xfData.maxDecodeRate;
        data.minVideoBitrate = xfData.minVideoBitrate;
        data.maxVideoBitrate = xfData.maxVideoBitrate;

        return data;
    }

    @Override
    public void onStart() {
        mWebRTCEvents.onEventStart();
    }

    @Override
    public void onBeforeConnected() {
        // The source callback has no arguments, so the listener receives two empty strings and
        // false for its extra parameters. onConnecting and onConnected do the same.
        mWebRTCEvents.onEventBeforeConnected("", "", false);
    }

    @Override
    public void onConnecting() {
        mWebRTCEvents.onEventConnecting("", "", false);
    }

    @Override
    public void onOfferCreated(String localSdp) {
        mWebRTCEvents.onEventOfferCreated(localSdp);
    }

    @Override
    public void onSignallingError(Exception e) {
        // Uses the wrapped cause's message if there is one. For example, an exception wrapping an
        // IOException("timeout") reports "timeout" rather than the outer message. Either message
        // may be null.
        Throwable cause = e.getCause();
        String errMsg = cause != null ? cause.getMessage() : e.getMessage();
        // Any exception other than YjpSignallingException reports 0 for both codes. For a
        // YjpSignallingException, the response code is passed in the listener's request-type
        // position.
        int requestType = 0;
        int errorCode = 0;
        if (e instanceof YjpSignallingException) {
            requestType = ((YjpSignallingException) e).getResponseCode();
            errorCode = ((YjpSignallingException) e).getErrorCode();
        }
        mWebRTCEvents.onEventPullStreamError(requestType, errorCode, errMsg);
    }

    @Override
    public void onConnected() {
        mWebRTCEvents.onEventConnected("", "", false);
    }

    @Override
    public void onDataChannelConnected(String dataChannelLabel) {
        mWebRTCEvents.onEventDataChannelConnected(dataChannelLabel);
    }

    @Override
    public void onConnectFailed() {
        // Every failure is reported as STATE_BEGIN with an empty string, whatever stage the
        // connection had reached.
        mWebRTCEvents.onEventConnectFailed(WebRTCEvents.ConnectionState.STATE_BEGIN, "");
    }

    @Override
    public void onFirstFrameRendered() {
        mWebRTCEvents.onEventFirstFrameRendered();
    }

    @Override
    public void onReportPerfDatDelivered(XfRtcPerfData data) {
        // Each report is given its own copy rather than the shared perfValue.
        mWebRTCEvents.onEventReportPerfValueDelivered(copyPerfData(data));
    }

    @Override
    public void onChannelData(String chid) {
        mWebRTCEvents.onEventChannelData(chid);
    }

    @Override
    public void onChannelAck(String chid) {
        mWebRTCEvents.onEventChannelAck(chid);
    }

    @Override
    public void onChannelRawMessage(String content) {
        // Raw messages are always forwarded with the fixed type value 1.
        mWebRTCEvents.onEventChannelRawMessage(1, content);
    }

    @Override
    public void onVoiceSwitched(boolean enable) {
        mWebRTCEvents.onEventVoiceSwitched(enable);
    }

    @Override
    public void onStartInput() {
        mWebRTCEvents.onEventStartInput();
    }

    @Override
    public void onFinishInput() {
        mWebRTCEvents.onEventFinishInput();
    }

    @Override
    public void onClipBoardDataRecved(String data) {
        mWebRTCEvents.onEventClipBoardDataRecved(data);
    }

    @Override
    public void onVirtualGamepadMsgData(int curId, int opt, int operationX, int operationY) {
        mWebRTCEvents.onVirtualGamepadMsgData(curId, opt, operationX, operationY);
    }

    @Override
    public void onVirtualGamepadMsgData(int curId, int opt, String msg) {
        mWebRTCEvents.onVirtualGamepadMsgData(curId, opt, msg);
    }

    @Override
    public void onGpsSwitched(boolean enable) {
        mWebRTCEvents.onEventGpsSwitched(enable);
    }

    @Override
    public void onGalleryOpen() {
        mWebRTCEvents.onEventGalleryOpen();
    }

    @Override
    public void onStatsCodecType(String videoCodecName) {
        // Matching ignores case, so "h265" selects H265. equalsIgnoreCase returns false for null,
        // so a null or other name such as "VP8" leaves the previous value. The listener is
        // notified on every call, even when the value did not change.
        if ("H264".equalsIgnoreCase(videoCodecName)) {
            mVideoCodecType = VideoCodecType.H264;
        } else if ("H265".equalsIgnoreCase(videoCodecName)) {
            mVideoCodecType = VideoCodecType.H265;
        }
        mWebRTCEvents.onEventCodecTypeReported(mVideoCodecType);
    }

    @Override
    public void onPerfDataUpdate(XfRtcPerfData data) {
        // Overwrites the shared perfValue in place with the same fields copyPerfData copies up to
        // nackRate. The min/max fields and dataChannelRtt are not touched here.
        perfValue.firstFrameRenderDelay = data.firstFrameRenderDelay;
        perfValue.decodeTimeMs = data.decodeTimeMs;
        perfValue.decodeRate = data.decodeRate;
        perfValue.bitrate = data.bitrate;
        perfValue.videoBitrate = data.videoBitrate;
        perfValue.framesDecoded = data.framesDecoded;
        perfValue.framesDropped = data.framesDropped;
        perfValue.framesReceived = data.framesReceived;
        perfValue.packetsLost = data.packetsLost;
        perfValue.pliCount = data.pliCount;
        perfValue.accuPacketsLost = data.accuPacketsLost;
        perfValue.packetsRecoveryByFec = data.packetsRecoveryByFec;
        perfValue.packetsRecoveryByNack = data.packetsRecoveryByNack;
        perfValue.packetsReceived = data.packetsReceived;
        perfValue.frameWidth = data.frameWidth;
        perfValue.frameHeight = data.frameHeight;
        perfValue.rtt = data.rtt;
        perfValue.webrtcNetworkBandwidth = data.webrtcNetworkBandwidth;
        perfValue.webrtcNetworkQuality = data.webrtcNetworkQuality;
        perfValue.perfdogStutter = data.perfdogStutter;
        perfValue.perfdogJankDuration = data.perfdogJankDuration;
        perfValue.perfdogPotentialJankDuration = data.perfdogPotentialJankDuration;
        perfValue.fecRate = data.fecRate;
        perfValue.fecEff = data.fecEff;
        perfValue.recoverRateByFec = data.recoverRateByFec;
        perfValue.recoverRateByNack = data.recoverRateByNack;
        perfValue.lostRateNet = data.lostRateNet;
        perfValue.lostRateFinal = data.lostRateFinal;
        perfValue.averageFrameRate = data.averageFrameRate;
        perfValue.averageDecodeTimeMs = data.averageDecodeTimeMs;
        perfValue.averageBitRate = data.averageBitRate;
        perfValue.averageRtt = data.averageRtt;
        perfValue.bytesReceived = data.bytesReceived;
        perfValue.videoBytesReceived = data.videoBytesReceived;
        perfValue.playTime = data.playTime;
        perfValue.freezeCount = data.freezeCount;
        perfValue.totalFreezesDuration = data.totalFreezesDuration;
        perfValue.freezeDuringLast10s = data.freezeDuringLast10s;
        perfValue.timestamp = data.timestamp;

        perfValue.audioPacketsLost = data.audioPacketsLost;
        perfValue.audioPacketsReceived = data.audioPacketsReceived;
        perfValue.audioPacketsLossPercentage = data.audioPacketsLossPercentage;
        perfValue.audioBitrate = data.audioBitrate;
        perfValue.audioPacketsLost2 = data.audioPacketsLost2;
        perfValue.audioPacketsRecovered = data.audioPacketsRecovered;
        perfValue.audioPacketsFec = data.audioPacketsFec;
        perfValue.audioPacketsMedia = data.audioPacketsMedia;
        perfValue.realConcealmentEvents = data.realConcealmentEvents;
        perfValue.stutterLatency = data.stutterLatency;
        perfValue.tag = data.tag;
        perfValue.codecType = data.codecType;
        perfValue.localIp = data.localIp;
        perfValue.remoteIp = data.remoteIp;
        perfValue.roundTripLatency = data.roundTripLatency;
        perfValue.nackRate = data.nackRate;

        // The listener receives the same object on every call, already holding this sample's
        // values.
        mWebRTCEvents.onEventSamplePerfValueDelivered(perfValue);
    }

    @Override
    public void onPrivilegeNotification(String notification) {
        mWebRTCEvents.onEventPriviledgeNotification(notification);
    }

    @Override
    public void onClientConnectionMsgData(int operationType,
                                          int baseIndex,
                                          String jsonString,
                                          String reserveArgs,
                                          int waitTime) {
        mWebRTCEvents.onClientConnectionMsgData(
                operationType,
                baseIndex,
                jsonString,
                reserveArgs,
                waitTime
        );
    }

    @Override
    public void onBinaryPerfStats(ByteBuffer buffer, int bufferLen) {
        // The buffer and its length are passed on as received, with no copy. Its contents and
        // position are whatever the sender left.
        mWebRTCEvents.onCumulativeDelayedInformationReport(buffer, bufferLen);
    }

}

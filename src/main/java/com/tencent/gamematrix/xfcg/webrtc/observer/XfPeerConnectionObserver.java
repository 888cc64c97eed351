/*
 * Groups the peer connection events of the WebRTC library behind one interface: signaling, ICE
 * connection and gathering, candidates, media streams, tracks, data channels, renegotiation and
 * overall connection state. Each method's signature matches the library's own peer connection
 * observer callbacks, so library events can be passed through unchanged, and an implementer
 * overrides only the events it needs.
 */
package com.tencent.gamematrix.xfcg.webrtc.observer;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;

/**
 * The event callback methods for the state changes of the local peer connection.
 * Every callback is a no-op by default.
 */
@SuppressWarnings("unused")
public interface XfPeerConnectionObserver {
    default void onSignalingChange(PeerConnection.SignalingState newState) {
    }

    /**
     * ICE transport state; onConnectionChange below reports the overall peer connection state
     * instead.
     */
    default void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
    }

    default void onIceConnectionReceivingChange(boolean receiving) {
    }

    default void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
    }

    default void onIceCandidate(IceCandidate candidate) {
    }

    default void onIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    default void onAddStream(MediaStream stream) {
    }

    default void onRemoveStream(MediaStream stream) {
    }

    default void onDataChannel(DataChannel paramDataChannel) {
    }

    default void onRenegotiationNeeded() {
    }

    default void onConnectionChange(PeerConnection.PeerConnectionState newState) {
    }

    default void onTrack(RtpTransceiver transceiver) {
    }

    default void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] streams) {
    }
}

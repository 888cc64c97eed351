// Stand-in for the WebRTC library (org.webrtc): a loopback peer connection. Its offer is
// an SDP with audio, video (H264, H265) and data sections sharing one ice-ufrag; an answer with a
// video section connects it: CONNECTING, a remote video and audio track, CONNECTED, its data
// channels open and, a moment later, the far side's first frame (the size the answer's a=framesize gives) reaches the
// video track. Each call reports on the factory's signalling thread. getStats reports what it
// counted: frames, data-channel messages and bytes, the negotiated codec.
package org.webrtc;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeerConnection {

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;
        public int audioJitterBufferMaxPackets = 50;
        public boolean audioJitterBufferFastAccelerate;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    /** The far side's first frame follows the connection by a frame interval or so. */
    private static final long FIRST_FRAME_DELAY_MS = 50;
    private static final Pattern FRAME_SIZE = Pattern.compile("a=framesize:\\d+ (\\d+)-(\\d+)");

    private final Observer mObserver;
    private final ScheduledExecutorService mSignalling;
    private final VideoDecoderFactory mDecoderFactory;
    private final List<DataChannel> mDataChannels = new ArrayList<>();
    private final String mIceUfrag = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    private final VideoTrack mRemoteVideo = new VideoTrack("video0");
    private final AudioTrack mRemoteAudio = new AudioTrack("audio0");
    private volatile PeerConnectionState mState = PeerConnectionState.NEW;
    private String mCodec = "H264";
    private int mFrameWidth = 1280;
    private int mFrameHeight = 720;
    private long mFramesReceived;
    private long mBytesReceived;

    PeerConnection(Observer observer, ScheduledExecutorService signalling, VideoDecoderFactory decoderFactory) {
        mObserver = observer;
        mSignalling = signalling;
        mDecoderFactory = decoderFactory;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        synchronized (mDataChannels) {
            mDataChannels.add(channel);
        }
        return channel;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        return new RtpSender();
    }

    public void setAudioRecording(boolean recording) {
    }

    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        String sdp = "v=0\r\n"
                + "o=- " + Math.abs(mIceUfrag.hashCode()) + " 2 IN IP4 127.0.0.1\r\n"
                + "s=-\r\nt=0 0\r\na=group:BUNDLE 0 1 2\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\n"
                + "a=ice-ufrag:" + mIceUfrag + "\r\na=mid:0\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96 98\r\nc=IN IP4 0.0.0.0\r\n"
                + "a=ice-ufrag:" + mIceUfrag + "\r\na=mid:1\r\na=recvonly\r\n"
                + "a=rtpmap:96 H264/90000\r\na=rtpmap:98 H265/90000\r\n"
                + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\n"
                + "a=ice-ufrag:" + mIceUfrag + "\r\na=mid:2\r\n";
        mSignalling.execute(() -> observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp)));
    }

    public void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
        mSignalling.execute(() -> {
            // The given description is ignored and the state always moves to HAVE_LOCAL_OFFER,
            // even for an answer; no ICE candidates are ever gathered.
            mObserver.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
            observer.onSetSuccess();
        });
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
        mSignalling.execute(() -> {
            String[] video = videoSection(sdp.description);
            // Unlike a real connection, an offer, or an answer without an m=video line, fails
            // here; the rest of the answer is not checked.
            if (sdp.type != SessionDescription.Type.ANSWER || video == null) {
                observer.onSetFailure("no video in the remote description");
                return;
            }
            mCodec = video[0];
            Matcher size = FRAME_SIZE.matcher(sdp.description);
            // Example: a line a=framesize:96 1920-1080 sets 1920x1080; without such a line the
            // size stays 1280x720.
            if (size.find()) {
                mFrameWidth = Integer.parseInt(size.group(1));
                mFrameHeight = Integer.parseInt(size.group(2));
            }
            observer.onSetSuccess();
            mObserver.onSignalingChange(SignalingState.STABLE);
            // A real connection reaches CONNECTED only after ICE and DTLS succeed; here every
            // state follows at once in this one task, so observers see them back to back.
            setState(PeerConnectionState.CONNECTING);
            mObserver.onIceConnectionChange(IceConnectionState.CONNECTED);
            mObserver.onAddTrack(new RtpReceiver(mRemoteVideo), new MediaStream[0]);
            mObserver.onAddTrack(new RtpReceiver(mRemoteAudio), new MediaStream[0]);
            setState(PeerConnectionState.CONNECTED);
            for (DataChannel channel : channels()) {
                channel.setState(DataChannel.State.OPEN);
            }
            // The first frame is an empty buffer, so a SEI parser gets zero bytes and the stats
            // count 0 bytes for it.
            mSignalling.schedule(() -> receiveVideo(new EncodedImage(ByteBuffer.allocate(0), 0)),
                    FIRST_FRAME_DELAY_MS, TimeUnit.MILLISECONDS);
        });
    }

    /** An encoded frame from the far side: its SEI goes through the decoder's SEI parser, then the frame to the video track. */
    public void receiveVideo(EncodedImage image) {
        mSignalling.execute(() -> {
            if (mState != PeerConnectionState.CONNECTED) {
                return;
            }
            VideoDecoder.SEIParser parser = mDecoderFactory == null ? null : mDecoderFactory.getSEIParser();
            int size = image.buffer.remaining();
            byte[] sei = parser == null ? null : parser.onParseSEI("video/" + mCodec, image);
            synchronized (this) {
                mFramesReceived++;
                mBytesReceived += size;
            }
            mRemoteVideo.deliver(new VideoFrame(mFrameWidth, mFrameHeight, sei));
        });
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        mSignalling.execute(() -> {
            Map<String, RTCStats> stats = new LinkedHashMap<>();
            Map<String, Object> codec = new LinkedHashMap<>();
            codec.put("mimeType", "video/" + mCodec);
            stats.put("codec-video", new RTCStats("codec-video", "codec", codec));
            Map<String, Object> video = new LinkedHashMap<>();
            synchronized (this) {
                video.put("kind", "video");
                video.put("codecId", "codec-video");
                video.put("packetsReceived", mFramesReceived);
                // Packets are counted as frames and none are ever lost, unlike real inbound-rtp
                // stats.
                video.put("packetsLost", 0);
                video.put("bytesReceived", BigInteger.valueOf(mBytesReceived));
                video.put("framesReceived", mFramesReceived);
                video.put("framesDecoded", mFramesReceived);
                video.put("framesDropped", 0L);
                video.put("frameWidth", (long) mFrameWidth);
                video.put("frameHeight", (long) mFrameHeight);
            }
            stats.put("inbound-video", new RTCStats("inbound-video", "inbound-rtp", video));
            for (DataChannel channel : channels()) {
                long[] counts = channel.counts();
                Map<String, Object> members = new LinkedHashMap<>();
                members.put("label", channel.label());
                members.put("state", channel.state().name().toLowerCase());
                members.put("messagesSent", counts[0]);
                members.put("bytesSent", BigInteger.valueOf(counts[1]));
                members.put("bytesReceived", BigInteger.valueOf(counts[2]));
                stats.put("data-channel-" + channel.label(), new RTCStats("data-channel-" + channel.label(), "data-channel", members));
            }
            callback.onStatsDelivered(new RTCStatsReport(System.currentTimeMillis() * 1000.0, stats));
        });
    }

    public void close() {
        for (DataChannel channel : channels()) {
            channel.close();
        }
        mState = PeerConnectionState.CLOSED;
    }

    public void dispose() {
        close();
    }

    private void setState(PeerConnectionState state) {
        mState = state;
        mObserver.onConnectionChange(state);
    }

    private List<DataChannel> channels() {
        synchronized (mDataChannels) {
            return new ArrayList<>(mDataChannels);
        }
    }

    /** The video section's first codec name, or null when the SDP has no video section. */
    private static String[] videoSection(String sdp) {
        String[] lines = sdp == null ? new String[0] : sdp.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("m=video ")) {
                String[] parts = lines[i].split(" ");
                String codec = "H264";
                for (int j = i + 1; j < lines.length && !lines[j].startsWith("m=") && parts.length > 3; j++) {
                    if (lines[j].startsWith("a=rtpmap:" + parts[3] + " ")) {
                        // Example: for m=video 9 UDP/TLS/RTP/SAVPF 96 98, parts[3] is 96, so
                        // a=rtpmap:96 H264/90000 gives H264; if no rtpmap names that type, H264 is
                        // kept.
                        codec = lines[j].substring(lines[j].indexOf(' ') + 1).split("/")[0];
                    }
                }
                return new String[] {codec};
            }
        }
        return null;
    }
}

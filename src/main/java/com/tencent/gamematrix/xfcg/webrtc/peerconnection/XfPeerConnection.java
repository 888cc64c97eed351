/*
 * Wraps one native WebRTC peer connection and the factory that builds it. The constructor
 * configures the factory with a field-trial string and a choice of video decoder, and the public
 * methods then act as guarded pass-throughs for SDP, ICE, tracks, transceivers, data channels and
 * stats. Callbacks from the connection, the data channel, SDP operations and stats are re-posted
 * onto one single-thread executor before they reach caller observers, so they arrive in order on
 * that thread. A closed flag is set only inside close(), and most operations return early once it
 * is set; most methods throw NullPointerException when no connection exists yet. Connection-state
 * changes start or stop a stats collector and, if a reporter is set, emit lifecycle reports.
 */
package com.tencent.gamematrix.xfcg.webrtc.peerconnection;

import android.content.Context;
import android.util.Log;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.webrtc.observer.XfDataChannelObserver;
import com.tencent.gamematrix.xfcg.webrtc.observer.XfPeerConnectionObserver;
import com.tencent.gamematrix.xfcg.webrtc.observer.XfWebrtcEventObserver;
import com.tencent.gamematrix.xfcg.webrtc.utils.XfCodecHelper;
import com.tencent.gamematrix.xfcg.webrtc.utils.XfSafeExecutor;
import com.tencent.gamematrix.xfcg.webrtc.utils.XfSdpHelper;
import com.tencent.gamematrix.xfcg.webrtc.video.VideoFilterController;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.EglBase;
import org.webrtc.FakeVideoEncoderFactory;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtcCertificatePem;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * The class is its own native observer: every PeerConnection.Observer override below hands the
 * event to the executor and then to mPeerConnectionObserver, so callers never register directly
 * with the native connection.
 */
public class XfPeerConnection implements PeerConnection.Observer {

    private static final String TAG = XfPeerConnection.class.getSimpleName();
    /**
     * Id given to every local audio track created here, both in createOffer and in
     * createAudioTrack.
     */
    public static final String AUDIO_TRACK_ID = "TencAudioTrackTenc";
    public static final String MEDIA_STREAM_ID = "TencStreamTenc";
    /**
     * Application context, used only to initialise the factory; close() clears it.
     */
    private Context mContext;

    /**
     * Created once in the constructor. It is handed to the decoder factory when the shared EGL
     * context is in use, and callers can read it through getEglBase().
     */
    private final EglBase mEglBase;
    /**
     * Left null if initialisation returns early for a null context, in which case neither
     * createPeerConnection overload creates a connection. close() disposes and clears it.
     */
    private PeerConnectionFactory mPeerConnectionFactory;
    /**
     * At most one connection exists: both createPeerConnection overloads return early when this is
     * set. close() and dispose() both set it back to null.
     */
    private PeerConnection mPeerConnection;
    /**
     * Only stored here; the sink is attached to a remote video track later, in
     * updateWebrtcRenderView.
     */
    private VideoSink mVideoRender;
    /**
     * Holds only the channel made by createDataChannel, and a second call replaces it. Channels
     * opened by the remote side arrive through onDataChannel and are not kept here.
     */
    private DataChannel mDataChannel;

    /**
     * Both audio fields are filled either by createOffer, when voice is enabled, or by
     * createAudioTrack. close() clears them only when voice is enabled.
     */
    private AudioSource mAudioSource;
    private AudioTrack mAudioTrack;

    /**
     * Started on CONNECTED and stopped on DISCONNECTED or FAILED by onRtcStats; close() also stops
     * it.
     */
    private final XfRtcStatsCollector mXfRtcStatsCollector;
    /**
     * Optional. While it is null, no lifecycle reports are sent and the ICE ufrag is not extracted
     * from offers.
     */
    private XfRtcStatsReporter mXfRtcStatsReporter;
    /**
     * Volatile, and also read and written through synchronized accessors, so the closed state set
     * on the executor thread is visible to callers on other threads.
     */
    private volatile boolean mClosed = false;
    private final XfWebrtcParameters mXfWebrtcParameters;


    // webrtc event observer
    private XfWebrtcEventObserver mWebrtcEventObserver;
    /**
     * One worker thread runs every forwarded callback and the close() teardown, which keeps
     * observer calls in arrival order and off the native threads.
     */
    private final XfSafeExecutor mRtcExecutor;
    private XfPeerConnectionObserver mPeerConnectionObserver;

    /**
     * Needs a non-null context, because getApplicationContext() is called on it before anything
     * else. The factory is built synchronously before the constructor returns.
     */
    public XfPeerConnection(Context context, XfWebrtcParameters xfWebrtcParameters) {
        mContext = context.getApplicationContext();
        mXfWebrtcParameters = xfWebrtcParameters;
        mEglBase = EglBase.create();
        mXfRtcStatsCollector = new XfRtcStatsCollector();
        mRtcExecutor = new XfSafeExecutor(Executors.newSingleThreadExecutor());
        init();
    }

    public EglBase getEglBase() {
        return mEglBase;
    }

    /**
     * The same reporter goes to the collector too, so connection reports and periodic stats
     * reports share one sink.
     */
    public void setRtcStatsReporter(XfRtcStatsReporter reporter) {
        mXfRtcStatsReporter = reporter;
        mXfRtcStatsCollector.setReporter(reporter);
    }

    /**
     * Variant without a caller observer. It uses no ICE servers, unified-plan SDP and an audio
     * jitter buffer of 10 packets with fast accelerate. Unlike the observer overload it does not
     * request continual gathering and reports nothing. It does nothing if the factory is missing
     * or a connection already exists.
     */
    public void createPeerConnection() {
        if (mPeerConnectionFactory == null) {
            return;
        }

        if(mPeerConnection != null) {
            return;
        }

        List<PeerConnection.IceServer> stunList = new ArrayList<>();
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(stunList);
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        configuration.audioJitterBufferMaxPackets = 10;
        configuration.audioJitterBufferFastAccelerate = true;
        if(mPeerConnectionFactory != null) {
            mPeerConnection = mPeerConnectionFactory.createPeerConnection(configuration, this);
        }
    }

    private synchronized void setClosed(boolean closed) {
        mClosed = closed;
    }

    private synchronized boolean isClosed() {
        return mClosed;
    }

    /**
     * Resets the closed flag before the factory is built, so the instance starts out usable.
     */
    private void init() {
        setClosed(false);
        initPeerConnectionFactory(mContext);
    }

    /**
     * Builds the process-wide WebRTC setup in a fixed order: decoder factory, field trials, global
     * initialize(), network options, and then the factory. PeerConnectionFactory.initialize must
     * run before the builder creates the factory. With a null context it only logs,
     * mPeerConnectionFactory stays null, and every later creation call becomes a no-op.
     */
    private void initPeerConnectionFactory(Context context) {
        if (context == null) {
            CGLog.w("initPeerConnectionFactory failed, context is null");
            return;
        }
        // The decoder factory stays null unless hardware decoding is requested in the parameters
        // or the device reports hardware H.264 or H.265 support. The same value, null included,
        // goes both to the encoder factory and to the builder.
        DefaultVideoDecoderFactory videoDecoderFactory =  null;
        if(mXfWebrtcParameters.isHwDecode() || XfCodecHelper.isHardH264Support() || XfCodecHelper.isHardH265Support()) {
            CGLog.i("isUseShareEglContext=" + VideoFilterController.get().isUseShareEglContext());
            // With a shared EGL context, decoders get this object's EGL context so decoded frames
            // can be used by the renderer in that context; otherwise no context is passed.
            if (VideoFilterController.get().isUseShareEglContext()) {
                videoDecoderFactory = new DefaultVideoDecoderFactory(mEglBase.getEglBaseContext());
            } else {
                videoDecoderFactory = new DefaultVideoDecoderFactory(null);
            }
            CGLog.i("create DefaultVideoDecoderFactory");
        }
        FakeVideoEncoderFactory encoderFactory = new FakeVideoEncoderFactory(videoDecoderFactory);
        final String rtcConfig = buildRtcConfig();
        CGLog.i("rtc config:" + rtcConfig);
        // The field trials built below take effect only through this global initialisation. The
        // internal tracer is switched on as well.
        PeerConnectionFactory.InitializationOptions.Builder builder = PeerConnectionFactory.InitializationOptions.builder(context)
                .setFieldTrials(rtcConfig)
                .setEnableInternalTracer(true);

        if (mXfWebrtcParameters != null && mXfWebrtcParameters.getCustomLoggable() != null ) {
            builder.setInjectableLogger(mXfWebrtcParameters.getCustomLoggable(), Logging.Severity.LS_WARNING);
        }

        PeerConnectionFactory.InitializationOptions initializationOptions = builder.createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        CGLog.i("options.networkIgnoreMask=" + mXfWebrtcParameters.getNetworkIgnoreMask());
        // A non-zero mask from the parameters is combined with bit 4 (value 16). For example, a
        // configured mask of 2 becomes 2 | 16 = 18. A zero mask sets the options to null, so the
        // builder gets no options at all.
        if (mXfWebrtcParameters.getNetworkIgnoreMask() != 0) {
            options.networkIgnoreMask = (1 << 4) | mXfWebrtcParameters.getNetworkIgnoreMask();
        } else {
            options = null;
        }

        mPeerConnectionFactory = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(videoDecoderFactory)
                .setOptions(options)
                .setUseOpenSles(true)
                .setEnableReadFile(false)
                .createPeerConnectionFactory();

        if (mXfWebrtcParameters.getCustomLoggable() == null) {
            Logging.enableLogToDebugOutput(mXfWebrtcParameters.getLoggingSeverity());
        }
    }

    /**
     * Concatenates WebRTC field trials in the "Name/Value/" form into one string. Each trial ends
     * with a slash, so the next name starts cleanly. Most trials are always on. Only the logging
     * trials depend on the configured severity, and only the frame-feedback trial depends on a
     * parameter flag. A trailing newline is appended to the result.
     */
    private String buildRtcConfig() {
        CGLog.i("Force fastRender");
        String webrtcConfig = "CM-SendSidePlayoutDelayEstimate/Enabled,HighPassJitterMs:33/";
        webrtcConfig += "CM-Bwe-SQRProbingConfiguration/allow_target_transfer_filter,allow_rapid_recovery,bw_up_intervel_ms:3000,LowRTTNackThresholdMs:0,allow_rapid_nack,nack_resend_ms:20,nack_verify_ms:1/";

        webrtcConfig += "WebRTC-KeyframeInterval/max_wait_for_frame_ms:800/";
        webrtcConfig += "WebRTC-Audio-Allocation/min:64,max:128,prio:1/";
        webrtcConfig += "CM-Audio-Jitter-buffer-Max-Packets/10/";
        webrtcConfig += "WebRTC-Bwe-TransportWideFeedbackIntervals/min:10,max:20,def:20/";
        webrtcConfig += "WebRTC-SpsPpsIdrIsH264Keyframe/Enabled/";

        // 预渲染
        webrtcConfig += "CM-ForceFastRender/Enabled/";

        webrtcConfig += "WebRTC-FlexFEC-03/Enabled/";
        webrtcConfig += "WebRTC-FlexFEC-03-Advertised/Enabled/";

        webrtcConfig += "WebRTC-Audio-FlexFEC/Enabled/";
        CGLog.i("FlexFEC is enabled");
        webrtcConfig += "WebRTC-Audio-FlexFEC/Enabled/";
        CGLog.i("AudioFEC is enabled");
        webrtcConfig += "WebRTC-Video-RSFEC/Enabled/";
        CGLog.i("RS-FEC is enabled");
        // Verbose severity adds the verbose connection log and event-log messages at LS_VERBOSE,
        // and info severity adds event-log messages at LS_INFO. Any other severity only disables
        // the verbose connection log.
        if (mXfWebrtcParameters.getLoggingSeverity() == Logging.Severity.LS_VERBOSE) {
            webrtcConfig += "CM-Connection-VerboseLog-Enabled/Enabled/";
            // log info in some key log
            webrtcConfig += "CM-RtcEventLog-LogMessage-Enabled/Enabled/CM-LogMessage-Severity/LS_VERBOSE/";
        } else if (mXfWebrtcParameters.getLoggingSeverity() == Logging.Severity.LS_INFO) {
            webrtcConfig += "CM-RtcEventLog-LogMessage-Enabled/Enabled/CM-LogMessage-Severity/LS_INFO/";
        } else {
            webrtcConfig += "CM-Connection-VerboseLog-Enabled/Disabled/";
        }
        // Appended only when the parameters ask for frame feedback; with other settings the trial
        // is absent, not disabled.
        if(null != mXfWebrtcParameters && mXfWebrtcParameters.isFrameFeedbackOn()){
            //网络帧卡顿
            webrtcConfig += "WebRTC-FrameFeedbackAdvertised/Enabled/";
        }
        // These three network-interface and IPv6 trials are appended regardless of any parameter.
        webrtcConfig += "WebRTC-AllowMACBasedIPv6/Enabled/";
        webrtcConfig += "WebRTC-BindUsingInterfaceName/Enabled/";
        webrtcConfig += "WebRTC-FindNetworkHandleWithoutIpv6TemporaryPart/Enabled/";
        return webrtcConfig + "\n";
    }

    /**
     * Ignored after close. Because this only stores the sink, it must be called before
     * updateWebrtcRenderView for video to reach it.
     */
    public void setVideoRender(VideoSink VideoSink) {
        if (isClosed()) {
            return;
        }
        CGLog.i(TAG, "setVideoRender");
        mVideoRender = VideoSink;
    }

    /**
     * Sends {"cmd":1} to disable or {"cmd":2} to enable over the data channel. The frame is one
     * type byte, then a 4-byte little-endian payload length, then the JSON bytes. For example,
     * {"cmd":2} is 9 bytes, so the buffer is 14 bytes: the type byte, 09 00 00 00, and then the 9
     * JSON bytes.
     */
    public void remoteMediaStreamTrackSetEnabled(boolean enabled) {
        int cmd = 1;
        if (enabled) {
            cmd = 2;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", cmd);
            byte[] bytes = json.toString().getBytes();
            final ByteBuffer buffer = ByteBuffer.allocate(5 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) 0x6e);
            buffer.putInt(bytes.length);
            buffer.put(bytes);
            ((Buffer) buffer).position(0);
            CGLog.i(TAG, "remoteMediaStreamTrackSetEnabled json: " + json + ", mClosed=" + mClosed);
            // If the channel is not open yet, sendMessageViaDataChannel drops the frame without a
            // retry or any error.
            sendMessageViaDataChannel(buffer);
        } catch (Exception e) {
            CGLog.e("remoteMediaStreamTrackSetEnabled: " + enabled);
        }
    }

    /**
     * Sends the buffer as a binary message. It returns without sending, and silently, when the
     * wrapper is closed, when no channel or connection exists, or when the channel is not OPEN.
     * Exceptions thrown by send are logged, not rethrown.
     */
    public void sendMessageViaDataChannel(ByteBuffer buffer) {
        if (isClosed()) {
            return;
        }

        if(mDataChannel == null || mPeerConnection == null) {
            return;
        }

        try {
            if (mDataChannel.state() == DataChannel.State.OPEN) {
                mDataChannel.send(new DataChannel.Buffer(buffer, true));
            }
        } catch (Exception e) {
            CGLog.e("Failed to mDataChannel.send, cause: " + e);
        }
    }

    /**
     * Scans the current receivers for a track whose id equals trackId. For each matching video
     * track it enables the track and adds mVideoRender as a sink. Matching audio tracks are
     * skipped. If no sink has been set, it only logs a warning, so setVideoRender must come first.
     */
    public void updateWebrtcRenderView(String trackId) {
        CGLog.i("updateWebrtcRenderView" + ", trackId: " + trackId + ", mClosed: " + isClosed());
        if (isClosed()) {
            return;
        }

        if(trackId == null || trackId.isEmpty()) {
            return;
        }

        if(mPeerConnection == null) {
            return;
        }

        List<RtpReceiver> mediaTrackList = mPeerConnection.getReceivers();
        for (RtpReceiver rtpReceiver:mediaTrackList) {
            final MediaStreamTrack mediaStreamTrack = rtpReceiver.track();
            if(mediaStreamTrack!=null && mediaStreamTrack.id().equals(trackId)) {
                if (mediaStreamTrack instanceof VideoTrack) {
                    CGLog.i("onAddTrack VideoTrack");
                    final VideoTrack videoTrack = (VideoTrack) mediaStreamTrack;
                    try {
                        videoTrack.setEnabled(true);
                    } catch (Exception e) {
                        CGLog.e("Failed to mAudioTrack.setEnabled, cause: " + e);
                    }

                    if (mVideoRender != null) {
                        CGLog.i("onAddTrack VideoTrack: " + mVideoRender);
                        videoTrack.addSink(mVideoRender);
                    } else {
                        CGLog.w("no VideoTrack to add!!!");
                    }
                }
            }
        }
    }


////////////////////////////////////////////////////////////////////////////
/////////////// XfPeerConnection API ///////////////////////////////////////

    public boolean createPeerConnection(XfPeerConnectionObserver observer, XfRtcConfiguration rtcConfiguration) {
        // Creates the connection and records the caller's observer for every forwarded callback.
        // It uses continual ICE gathering and unified-plan SDP. If rtcConfiguration is given, it
        // supplies the jitter-buffer settings and ICE servers; otherwise the connection has no ICE
        // servers and uses 10 packets with fast accelerate. It returns true if a connection
        // already exists, false when closed or when the factory is missing.
        CGLog.i(TAG, "createPeerConnection" + ", mClosed: " + isClosed());
        if (isClosed()) {
            return false;
        }
        // This runs before the existence check, so a repeated call reports a start again even
        // though no new connection is made.
        if (mXfRtcStatsReporter != null) {
            mXfRtcStatsReporter.reportRTCStart();
        }
        // The observer is replaced even when the connection already exists, so a second call
        // redirects all later callbacks to the new observer.
        mPeerConnectionObserver = observer;
        if(mPeerConnection == null) {
            List<PeerConnection.IceServer> stunList = new ArrayList<>();
            PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(stunList);
            configuration.continualGatheringPolicy =  PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            if(rtcConfiguration != null) {
                configuration.audioJitterBufferMaxPackets = rtcConfiguration.audioJitterBufferMaxPackets;
                configuration.audioJitterBufferFastAccelerate = rtcConfiguration.audioJitterBufferFastAccelerate;
                configuration.iceServers = rtcConfiguration.iceServers;
            } else {
                configuration.audioJitterBufferMaxPackets = 10;
                configuration.audioJitterBufferFastAccelerate = true;
            }

            if(mPeerConnectionFactory != null) {
                Log.i(TAG, "start to create pc");
                mPeerConnection = mPeerConnectionFactory.createPeerConnection(configuration, this);
            }

            return mPeerConnection != null;
        } else {
            return true;
        }

    }

    /**
     * Like most methods below, this throws NullPointerException both before creation and once
     * close() or dispose() has cleared the connection. Unlike many of them, it does not check the
     * closed flag.
     */
    public SessionDescription getLocalDescription() {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        return mPeerConnection.getLocalDescription();
    }

    public SessionDescription getRemoteDescription() {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        return mPeerConnection.getRemoteDescription();
    }

    public RtcCertificatePem getCertificate() {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        return mPeerConnection.getCertificate();
    }

    /**
     * The null check comes before the closed check, so after close has cleared the connection this
     * throws instead of returning null. The returned channel is also stored in mDataChannel, which
     * sendMessageViaDataChannel and close() use.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init, XfDataChannelObserver dataChannelObserver) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            return null;
        }
        CGLog.i(TAG, "createDataChannel");

        mDataChannel = this.mPeerConnection.createDataChannel(label, init);

        if(mDataChannel != null) {
            mDataChannel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long l) {
                }

                @Override
                public void onStateChange() {

                    // The check on the native callback thread avoids queueing work once close()
                    // has cleared the channel. The check inside the task repeats it, because close
                    // may run on the executor in between.
                    if(mDataChannel == null) {
                        CGLog.w("DataChannel onStateChange: mDataChannel is null");
                        return;
                    }

                    mRtcExecutor.execute("onStateChange", new Runnable() {
                        @Override
                        public void run() {

                            if(mDataChannel == null) {
                                return;
                            }

                            // The state is read when the task runs, not when the callback fired,
                            // so each task reports whatever state the channel has by then. Only
                            // OPEN and CLOSED reach the observer; CONNECTING and CLOSING are only
                            // logged.
                            DataChannel.State state = mDataChannel.state();
                            CGLog.i("DataChannel onStateChange: data channel state = " + state);
                            if(state == DataChannel.State.OPEN) {
                                if(dataChannelObserver != null) {
                                    dataChannelObserver.onOpen();
                                }
                            }

                            if(state == DataChannel.State.CLOSED) {
                                if(dataChannelObserver != null) {
                                    dataChannelObserver.onClose();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    // Messages are queued on the same executor as state changes, so the observer
                    // sees them in native arrival order relative to onOpen and onClose.
                    mRtcExecutor.execute("onMessage", new Runnable() {
                        @Override
                        public void run() {
                            CGLog.i("DataChannel onMessage start");
                            if(dataChannelObserver != null) {
                                dataChannelObserver.onMessage(buffer);
                            }
                        }
                    });
                }
            });
        }
        return mDataChannel;
    }

    /**
     * When voice is enabled, each call creates a new audio source and track, overwriting the
     * stored ones, and adds the track with one stream id before asking for the offer. All four
     * results from the native SdpObserver are relayed to the caller's observer on the executor.
     */
    public void createOffer(SdpObserver observer, MediaConstraints mediaConstraints) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            return;
        }
        CGLog.i(TAG, "createOffer" + " mediaConstraints: " + mediaConstraints);

        if (mXfWebrtcParameters != null && mXfWebrtcParameters.isEnableVoice()) {
            List<String> audioStremIds = Collections.singletonList("ARDAMS");
            MediaConstraints audioConstraints = new MediaConstraints();

            if (mPeerConnectionFactory != null) {
                mAudioSource = mPeerConnectionFactory.createAudioSource(audioConstraints);
                mAudioTrack = this.mPeerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, mAudioSource);

                try {
                    if (mPeerConnection != null) {
                        // Native audio recording is switched off and the new track disabled, so
                        // the offered track starts silent; setAudioRecordEnable turns both on
                        // later.
                        mPeerConnection.setAudioRecording(false);
                    }
                    mAudioTrack.setEnabled(false);
                } catch (Exception e) {
                    CGLog.e("Failed to mAudioTrack.setEnabled, cause: " + e);
                }

                if (mPeerConnection != null) {
                    mPeerConnection.addTrack(mAudioTrack, audioStremIds);
                }
            }
        }

        if (mPeerConnection == null) {
            CGLog.w("PeerConnection is null, can not create offer");
            return;
        }

        mPeerConnection.createOffer(new SdpObserver() {

            @Override
            public void onCreateSuccess(final SessionDescription sessionDescription) {
                mRtcExecutor.execute("onCreateSuccess", new Runnable() {
                    @Override
                    public void run() {
                        // The ICE ufrag is taken from the video m-line before the caller sees the
                        // offer. This is skipped when no reporter is set.
                        if (mXfRtcStatsReporter != null) {
                            mXfRtcStatsReporter.setIceUFrag(XfSdpHelper.findIceUfrag("m=video", sessionDescription.description, ""));
                        }
                        if (observer != null) {
                            observer.onCreateSuccess(sessionDescription);
                        }

                    }
                });

            }

            @Override
            public void onSetSuccess() {
                mRtcExecutor.execute("onSetSuccess", new Runnable() {
                    @Override
                    public void run() {
                        if (observer != null) {
                            observer.onSetSuccess();
                        }
                    }
                });

            }

            @Override
            public void onCreateFailure(String error) {
                mRtcExecutor.execute("onCreateFailure", new Runnable() {
                    @Override
                    public void run() {
                        // An exception thrown by the caller's observer is caught and logged here,
                        // as in onSetFailure below, so it does not escape into the executor task.
                        try {
                            if (observer != null) {
                                observer.onCreateFailure(error);
                            }
                        }catch (Exception e){
                            CGLog.e("onSetFailure error: " + e);
                        }
                    }
                });
            }

            @Override
            public void onSetFailure(String error) {
                mRtcExecutor.execute("onSetFailure", new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (observer != null) {
                                observer.onSetFailure(error);
                            }
                        }catch (Exception e){
                            CGLog.e("onSetFailure error: " + e);
                        }
                    }
                });

            }

        }, mediaConstraints);
    }

    /**
     * Unlike createOffer and the two set-description methods, this hands the caller's observer
     * straight to the native call. Its callbacks therefore arrive on the library's thread, not on
     * the executor.
     */
    public void createAnswer(SdpObserver observer, MediaConstraints mediaConstraints) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            return;
        }
        CGLog.i(TAG, "createAnswer");
        mPeerConnection.createAnswer(observer, mediaConstraints);
    }

    /**
     * Throws if no connection exists and logs and returns if closed. Otherwise every native result
     * is re-posted to the executor before the caller's observer sees it, matching
     * setRemoteDescription.
     */
    public void setLocalDescription(final SdpObserver observer, SessionDescription sdp) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.w("setLocalDescription" + " ignore caused by closed");
            return;
        }

        CGLog.i(TAG, "setLocalDescription");

        mPeerConnection.setLocalDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                mRtcExecutor.execute("onCreateSuccess", new Runnable() {
                    @Override
                    public void run() {
                        if (observer != null) {
                            observer.onCreateSuccess(sessionDescription);
                        }
                    }
                });

            }

            @Override
            public void onSetSuccess() {
                mRtcExecutor.execute("onSetSuccess", new Runnable() {
                    @Override
                    public void run() {
                        if (observer != null) {
                            observer.onSetSuccess();
                        }
                    }
                });

            }

            @Override
            public void onCreateFailure(String error) {
                mRtcExecutor.execute("onCreateFailure", new Runnable() {
                    @Override
                    public void run() {
                        if (observer != null) {
                            observer.onCreateFailure(error);
                        }
                    }
                });

            }

            @Override
            public void onSetFailure(String error) {
                mRtcExecutor.execute("onSetFailure", new Runnable() {
                    @Override
                    public void run() {
                        if (observer != null) {
                            observer.onSetFailure(error);
                        }
                    }
                });

            }
        }, sdp);
    }

    /**
     * Same relaying as setLocalDescription, but when closed it returns without logging.
     */
    public void setRemoteDescription(final SdpObserver observer, SessionDescription sdp) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            return;
        }

        CGLog.i(TAG, "setRemoteDescription");
        mPeerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                mRtcExecutor.execute("onCreateSuccess", new Runnable() {
                    @Override
                    public void run() {
                        if (observer != null) {
                            observer.onCreateSuccess(sessionDescription);
                        }
                    }
                });

            }

            @Override
            public void onSetSuccess() {
                mRtcExecutor.execute("onSetSuccess", new Runnable() {
                    @Override
                    public void run() {

                        if (observer != null) {
                            observer.onSetSuccess();
                        }
                    }
                });

            }

            @Override
            public void onCreateFailure(String error) {
                mRtcExecutor.execute("onCreateFailure", new Runnable() {
                    @Override
                    public void run() {
                        if (observer != null) {
                            observer.onCreateFailure(error);
                        }
                    }
                });

            }

            @Override
            public void onSetFailure(String error) {
                mRtcExecutor.execute("onSetFailure", new Runnable() {
                    @Override
                    public void run() {

                        if (observer != null) {
                            observer.onSetFailure(error);
                        }
                    }
                });

            }
        }, sdp);
    }

    /**
     * Pass-through that switches native playout of received audio.
     */
    public void setAudioPlayout(boolean b) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.w( "setAudioPlayout" + " ignore caused by closed");
            return;
        }
        CGLog.i(TAG, "setAudioPlayout");
        mPeerConnection.setAudioPlayout(b);
    }

    /**
     * Switches native microphone recording directly, without checking voice parameters or whether
     * a local audio track exists.
     */
    public void setAudioRecording(boolean b) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.w("setAudioRecording" + " ignore caused by closed");
            return;
        }

        CGLog.i(TAG, "setAudioRecording");
        mPeerConnection.setAudioRecording(b);
    }

    /**
     * Unlike the neighbouring methods, this does not check the closed flag, and it returns the
     * library's result unchanged.
     */
    public boolean setConfiguration(PeerConnection.RTCConfiguration rtcConfig) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        return mPeerConnection.setConfiguration(rtcConfig);
    }

    /**
     * When closed this returns false, the same value as a candidate the library rejects, so
     * callers cannot tell the two apart.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.w("addIceCandidate" + " ignore caused by closed");
            return false;
        }

        CGLog.i(TAG, "addIceCandidate");
        return mPeerConnection.addIceCandidate(candidate);
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.w("removeIceCandidates" + " ignore caused by closed");
            return false;
        }

        CGLog.i(TAG, "removeIceCandidates");
        return mPeerConnection.removeIceCandidates(candidates);
    }

    public boolean addStream(MediaStream mediaStream) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }
        if (isClosed()) {
            CGLog.w("addStream" + " ignore caused by closed");
            return false;
        }

        CGLog.i(TAG, "addStream");
        return mPeerConnection.addStream(mediaStream);
    }

    public void removeStream(MediaStream mediaStream) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.w("removeStream" + " ignore caused by closed");
            return;
        }

        CGLog.i(TAG, "removeStream");
        mPeerConnection.removeStream(mediaStream);
    }

    /**
     * No closed check; the result comes straight from the library.
     */
    public RtpSender createSender(String kind, String stream_id) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        return mPeerConnection.createSender(kind, stream_id);
    }

    /**
     * Returns null, not an empty list, when closed, so callers must handle null. The same holds
     * for getReceivers and getTransceivers.
     */
    public List<RtpSender> getSenders() {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.i("getSenders return null caused by closed");
            return null;
        }

        CGLog.i(TAG, "getSenders");
        return mPeerConnection.getSenders();
    }

    public List<RtpReceiver> getReceivers() {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.i("getReceivers return null caused by closed");
            return null;
        }

        CGLog.i(TAG, "getReceivers");
        return mPeerConnection.getReceivers();
    }

    public List<RtpTransceiver> getTransceivers() {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.i("getTransceivers return null caused by closed");
            return null;
        }

        CGLog.i(TAG, "getTransceivers");
        return mPeerConnection.getTransceivers();
    }

    /**
     * Adds the track with an empty stream-id list.
     */
    public RtpSender addTrack(MediaStreamTrack track) {
        return addTrack(track, Collections.emptyList());
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.w("addTrack" + " ignore caused by closed");
            return null;
        }

        CGLog.i(TAG, "addTrack");
        return mPeerConnection.addTrack(track, streamIds);
    }

    public boolean removeTrack(RtpSender sender) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.w("removeTrack" + " ignore caused by closed");
            return false;
        }

        CGLog.i(TAG, "removeTrack");
        return mPeerConnection.removeTrack(sender);
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack track) {
        return addTransceiver(track, new RtpTransceiver.RtpTransceiverInit());
    }

    /**
     * Unlike the media-type overload, this returns null when closed without logging.
     */
    public RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            return null;
        }

        CGLog.i(TAG, "addTransceiver");
        return mPeerConnection.addTransceiver(track, init);
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType) {
        return addTransceiver(mediaType, new RtpTransceiver.RtpTransceiverInit());
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.w("addTransceiver" + " ignore caused by closed");
            return null;
        }

        CGLog.i(TAG, "addTransceiver");
        return mPeerConnection.addTransceiver(mediaType, init);
    }

    /**
     * Does not check the closed flag. The report is forwarded on the executor, and a null callback
     * means the report is dropped.
     */
    public void getStats(RTCStatsCollectorCallback callback) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        CGLog.i("getStats");
        mPeerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport rtcStatsReport) {
                mRtcExecutor.execute("onStatsDelivered", new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStatsDelivered(rtcStatsReport);
                        }
                    }
                });
            }
        });
    }

    public boolean setBitrate(Integer minBitrateBps, Integer startBitrateBps, Integer maxBitrateBps) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        if (isClosed()) {
            CGLog.w("setBitrate" + " ignore caused by closed");
            return false;
        }

        CGLog.i(TAG, "setBitrate");
        return mPeerConnection.setBitrate(minBitrateBps, startBitrateBps, maxBitrateBps);
    }



    /**
     * Passes the name and arguments to the connection's MethodCall and returns its integer result
     * unchanged, without a closed check.
     */
    public int MethodCall(String methodName, List<String> args) {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        return mPeerConnection.MethodCall(methodName, args);
    }

    /**
     * These four state getters read the live native state and throw only when no connection
     * exists.
     */
    public PeerConnection.SignalingState signalingState() {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        return mPeerConnection.signalingState();
    }

    public PeerConnection.IceConnectionState iceConnectionState() {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        return mPeerConnection.iceConnectionState();
    }

    public PeerConnection.PeerConnectionState connectionState() {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        return mPeerConnection.connectionState();
    }

    public PeerConnection.IceGatheringState iceGatheringState() {
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        return mPeerConnection.iceGatheringState();
    }

    /**
     * Queues the teardown and then shuts the executor down. Until the queued task runs, isClosed()
     * is still false, so calls made right after close() may still reach the connection. Native
     * objects are released in dependency order: data channel, connection, audio source, and the
     * factory last, since the factory created the others.
     */
    public void close() {
        mRtcExecutor.execute("XfPeerConnection.close", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "xf peer connection close");

                if(mXfRtcStatsCollector != null) {
                    // The stats collector is stopped before the closed check, so even a repeated
                    // close stops it.
                    mXfRtcStatsCollector.stop();
                }

                // A second close finds the flag already set and skips the disposal steps, so
                // native objects are never disposed twice.
                if (isClosed()) {
                    CGLog.w(TAG, "xf peer is finish close");
                    return;
                }
                // The flag is set before anything is disposed, so methods that check it return
                // early during teardown rather than using half-released objects.
                setClosed(true);

                if (mDataChannel != null) {
                    CGLog.i(TAG, "dispose data channel");
                    // The observer is unregistered first, so disposal does not trigger the state
                    // callback, which would post more work to an executor that is shutting down.
                    mDataChannel.unregisterObserver();
                    mDataChannel.dispose();
                    mDataChannel = null;
                }

                if (mPeerConnection != null) {
                    CGLog.i(TAG, "dispose peer connection");
                    mPeerConnection.dispose();
                    mPeerConnection = null;
                }

                // The audio source is released only when voice is enabled, which is the only
                // setting under which createOffer creates one.
                if (mXfWebrtcParameters != null && mXfWebrtcParameters.isEnableVoice() && mAudioSource != null) {
                    CGLog.i(TAG, "dispose audio source");
                    mAudioSource.dispose();
                    mAudioSource = null;
                    mAudioTrack = null;
                }

                if (mPeerConnectionFactory != null) {
                    CGLog.i(TAG, "dispose peer connection factory");
                    mPeerConnectionFactory.dispose();
                    mPeerConnectionFactory = null;
                }

                if (mContext != null) {
                    mContext = null;
                }

                if (mWebrtcEventObserver != null) {
                    mWebrtcEventObserver = null;
                }
            }
        });
        // Runs right after the close task is queued, so that task is already ahead of the
        // shutdown.
        mRtcExecutor.shutdown();
    }

    /**
     * This releases only the native connection. The field is cleared, and the factory is
     * not released.
     */
    public void dispose() {
        // Throws if the connection was never created, was already disposed, or was cleared by
        // close. The closed flag stays false, so later calls throw NullPointerException instead of
        // returning early.
        if (mPeerConnection == null) {
            throw new NullPointerException("PeerConnection is null. need create PeerConnection");
        }

        CGLog.i(TAG, "dispose");
        mPeerConnection.dispose();
        mPeerConnection = null;
    }

    /**
     * Only one observer is kept; each call replaces the previous one, and close() clears it.
     */
    public void addWebrtcEventObserver(XfWebrtcEventObserver observer) {
        mWebrtcEventObserver = observer;
    }

////////////////////////////////////////////////////////////////////////////
/////////////// PeerConnection.Observer Callback ///////////////////////////////////////

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        // Native observer callbacks run on a library thread. Each one here is re-posted to the
        // executor, so the caller's observer runs off that thread and in the order the events
        // arrived. The callbacks below follow the same pattern.
        mRtcExecutor.execute("onSignalingChange", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onSignalingChange " + signalingState);
                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onSignalingChange(signalingState);
                }
            }
        });
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        mRtcExecutor.execute("onIceConnectionChange", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onIceConnectionChange " + iceConnectionState);

                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onIceConnectionChange(iceConnectionState);
                }
            }
        });

    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        mRtcExecutor.execute("onIceConnectionReceivingChange", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onIceConnectionReceivingChange " + b);
                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onIceConnectionReceivingChange(b);
                }
            }
        });

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        mRtcExecutor.execute("onIceGatheringChange", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onIceGatheringChange " + iceGatheringState);
                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onIceGatheringChange(iceGatheringState);
                }
            }
        });

    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        mRtcExecutor.execute("onIceCandidate", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onIceCandidate " + iceCandidate);
                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onIceCandidate(iceCandidate);
                }
            }
        });
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        mRtcExecutor.execute("onIceCandidatesRemoved", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onIceCandidatesRemoved");
                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onIceCandidatesRemoved(iceCandidates);
                }
            }
        });
    }

    @Override
    public void onAddStream(final MediaStream mediaStream) {
        mRtcExecutor.execute("onAddStream", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onAddStream ");

                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onAddStream(mediaStream);
                }
            }
        });
    }

    @Override
    public void onRemoveStream(final MediaStream mediaStream) {
        mRtcExecutor.execute("onRemoveStream", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onRemoveStream ");
                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onRemoveStream(mediaStream);
                }
            }
        });
    }

    @Override
    public void onDataChannel(final DataChannel dataChannel) {
        mRtcExecutor.execute("onDataChannel", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onDataChannel " + (dataChannel != null ? dataChannel.label() : "null"));
                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onDataChannel(dataChannel);
                }
            }
        });
    }

    @Override
    public void onRenegotiationNeeded() {
        mRtcExecutor.execute("onRenegotiationNeeded", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onRenegotiationNeeded");
                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onRenegotiationNeeded();
                }
            }
        });
    }

    @Override
    public void onAddTrack(final RtpReceiver rtpReceiver, final MediaStream[] mediaStreams) {
        mRtcExecutor.execute("onAddTrack", new Runnable() {
            @Override
            public void run() {
                // Only logs and forwards. No sink is attached here; video reaches the renderer
                // only through updateWebrtcRenderView.
                CGLog.i(TAG, "onAddTrack " + rtpReceiver.track());
                if(mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onAddTrack(rtpReceiver, mediaStreams);
                }
            }
        });
    }

    @Override
    public void onConnectionChange(final PeerConnection.PeerConnectionState newState) {
        // Reporting runs first, then the stats collector, then the caller's observer, all in one
        // task, so the stats collector has been started or stopped by the time the observer sees a
        // state.
        mRtcExecutor.execute("onConnectionChange", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onConnectionChange " + newState);
                onReport(newState);
                onRtcStats(newState);

                if (mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onConnectionChange(newState);
                }
            }
        });
    }

    @Override
    public void onTrack(final RtpTransceiver transceiver) {
        mRtcExecutor.execute("onTrack", new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onTrack");
                if (mPeerConnectionObserver != null) {
                    mPeerConnectionObserver.onTrack(transceiver);
                }
            }
        });
    }

////////////////////////////////////////////////////////////////////////////
/////////////// Private Method ///////////////////////////////////////

    private void onRtcStats(PeerConnection.PeerConnectionState peerConnectionState) {
        // CONNECTED starts collection on the live connection with an interval argument of 1.
        // DISCONNECTED and FAILED stop it. NEW, CONNECTING and CLOSED leave the collector as it
        // is.
        if( peerConnectionState == PeerConnection.PeerConnectionState.CONNECTED) {
            mXfRtcStatsCollector.start(mPeerConnection, 1);
        } else if(peerConnectionState == PeerConnection.PeerConnectionState.DISCONNECTED) {
            mXfRtcStatsCollector.stop();
        } else if(peerConnectionState == PeerConnection.PeerConnectionState.FAILED) {
            mXfRtcStatsCollector.stop();
        }
    }

    /**
     * Does nothing when closed, without a connection, when permission is not granted in this call,
     * or when voice is disabled in the parameters. Enabling turns on native recording and the
     * track. Disabling only disables the track and leaves native recording on. For example,
     * enable=false with an existing track mutes the track, but recording stays on.
     */
    public void setAudioRecordEnable(boolean enable, boolean openVoicePermissions) {
        CGLog.i("setAudioRecording : " + enable + ", openPermission: " + openVoicePermissions + ", mClosed: " + isClosed());
        if (isClosed() || mPeerConnection == null) {
            return;
        }

        if (openVoicePermissions == false) {
            return;
        }
        if (mXfWebrtcParameters == null || mXfWebrtcParameters.isEnableVoice() == false) {
            return;
        }

        // When voice permission was not granted in the parameters, a source and track are
        // created once, if none exists yet, and added to the connection.
        if (mXfWebrtcParameters.isOpenVoicePermissions() == false && mAudioTrack == null) {
            createAudioTrack();
        }

        // If createAudioTrack could not build a track, because the factory is gone, only a log
        // line records the request.
        if (mAudioTrack != null) {
            try {
                if (enable) {
                    mPeerConnection.setAudioRecording(enable);
                }
                mAudioTrack.setEnabled(enable);
            } catch (Exception e) {
                CGLog.e("Failed to mAudioTrack.setEnabled, cause: " + e);
            }
        } else {
            CGLog.i("Tried to switchOnVoice while mAudioTrack==null");
        }
    }

    /**
     * Unlike createOffer, this leaves native recording and the new track's enabled state as they
     * are; setAudioRecordEnable sets the track state right after. Adding a track after negotiation
     * makes the library signal renegotiation through onRenegotiationNeeded.
     */
    private void createAudioTrack() {
        CGLog.i(TAG, "createAudioTrack");
        List<String> audioStremIds = Collections.singletonList("ARDAMS");
        MediaConstraints audioConstraints = new MediaConstraints();

        if (mPeerConnectionFactory != null) {
            mAudioSource = mPeerConnectionFactory.createAudioSource(audioConstraints);
            mAudioTrack = mPeerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, mAudioSource);

            if (mPeerConnection != null) {
                mPeerConnection.addTrack(mAudioTrack, audioStremIds);
            }
        }
    }

    /**
     * Maps connection states to reporter calls: CONNECTING, CONNECTED and FAILED each send one
     * report, and other states send nothing. The start report is sent separately, from
     * createPeerConnection.
     */
    private void onReport(PeerConnection.PeerConnectionState peerConnectionState) {
        if (mXfRtcStatsReporter == null)
            return;

        if (peerConnectionState == PeerConnection.PeerConnectionState.CONNECTING) {
            mXfRtcStatsReporter.reportRTCConnecting();
        } else if (peerConnectionState == PeerConnection.PeerConnectionState.CONNECTED) {
            mXfRtcStatsReporter.reportRTCConnected();
        }

        if (peerConnectionState == PeerConnection.PeerConnectionState.FAILED) {
            mXfRtcStatsReporter.reportRTCConnectFailed();
        }
    }
}

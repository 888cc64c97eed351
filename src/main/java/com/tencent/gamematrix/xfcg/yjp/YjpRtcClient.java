/*
 * Runs one cloud-game streaming session over WebRTC on Android. The remote video is drawn into a
 * SurfaceViewRenderer, and touch, sensor, key, mouse, gamepad and text input go back to the remote
 * side through a MessageChannel. Connection flow: start() connects the signalling client.
 * onConnected builds the PeerConnection and creates an offer. onCreateSuccess sends that offer
 * with resolution parameters. onAnswerReceived applies the answer. onConnectionChange(CONNECTED)
 * starts stats collection. Lifecycle, audio and connection-state work is posted to one
 * HandlerThread that is also handed to the signalling client and the message channel; the flags
 * mStopped and mPcConnected are changed there and gate the audio and voice calls. Builder gathers
 * every setting, including a growing field-trial string, before the constructor creates the EGL
 * context, factory and renderer hooks.
 */
package com.tencent.gamematrix.xfcg.yjp;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.collection.ArrayMap;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.gmvideofilter.VideoFilter;
import com.tencent.gamematrix.xfcg.webrtc.observer.XfRtcEvents;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfRtcPerfData;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfRtcStatsCollector;
import com.tencent.gamematrix.xfcg.webrtc.sdp.SdpHelper;
import com.tencent.gamematrix.xfcg.webrtc.view.FilterSurfaceViewRenderer;
import com.tencent.gamematrix.xfcg.webrtc.view.XfCgTextEditor;
import com.tencent.gamematrix.xfcg.yjp.message.MessageChannel;
import com.tencent.gamematrix.xfcg.yjp.message.YjpMessageChannel;
import com.tencent.gamematrix.xfcg.yjp.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.FakeVideoEncoderFactory;
import org.webrtc.IceCandidate;
import org.webrtc.Loggable;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.Setting;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoTrack;

public class YjpRtcClient implements SignallingClient.Listener,
        PeerConnection.Observer,
        SdpObserver,
        MessageChannel.Listener,
        XfRtcStatsCollector.Listener {

    private static final String TAG = "YjpRtcClient";

    /**
     * audio track 配置
     **/
    private static final String AUDIO_TRACK_ID = "TencAudioTrackTenc";
    /**
     * Stream id that goes with the local audio track in addTrack; AUDIO_TRACK_ID names the track
     * itself in createAudioTrack.
     */
    private static final String AUDIO_STREAM_ID = "ARDAMS";

    // 断开信令时传入的命令，CMD_RESTART 会在断开后重新 start()
    private static final String CMD_RESTART = "CMD_RESTART";
    /**
     * Given by stop() to the signalling disconnect; onDisconnected reacts only to CMD_RESTART, so
     * this reason ends the session without a new start().
     */
    private static final String CMD_STOP = "CMD_STOP";

    // 信令客户端优先使用的 host
    public static String PREFER_HOST;
    /**
     * OR-ed into a non-zero networkIgnoreMask in createPeerConnectionFactory so loopback adapters
     * are ignored as well; when the mask is 0 no Options are built and this bit is never applied.
     */
    private static final int ADAPTER_TYPE_LOOPBACK = 1 << 4;

    /**
     * Plays three roles: video sink for the remote track, source of touch events, and source of
     * the width and height used for MessageChannel.setSize and for the offer when no resolution
     * was given.
     */
    private final SurfaceViewRenderer mSurfaceViewRenderer;
    private final String mGameId;
    private final String mDeviceId;
    private final String mInstanceId;
    private final String mAppId;
    private final String mRoom;
    private final String mControlKey;
    private final String mUserId;
    /**
     * Sent with mMaxBitrate through sendBitrateRange when a data channel connects, cast to short,
     * so values above 32767 wrap to negative numbers.
     */
    private final int mMinBitrate;
    private final int mMaxBitrate;
    /**
     * Flattened copy of the builder's StringBuilder with a newline added, passed to
     * InitializationOptions.setFieldTrials; field-trial setters called on the builder after
     * build() do not reach this client.
     */
    private final String mFieldTrials;
    private final boolean mDumpRecvBitStream;
    private final String mDumpPath;
    private final long mDumpSize;
    private final boolean mPreferH265;
    /**
     * Sent unchanged as param.res.direction and also used with mResolutionLevel to pick
     * param.res.type in createOfferParams.
     */
    private final int mDirection;
    /**
     * Also cast to byte for every sendBitrateRange call, so only the low eight bits reach the
     * message channel.
     */
    private final int mResolutionLevel;
    private final int mFps;
    /**
     * Never null: the constructor puts an empty array in place of a null builder value, so
     * initSensors and uninitSensors return early.
     */
    private final int[] mSensorTypes;
    /**
     * Divisor in setAudioVolume; 0 makes every volume map to 0 rather than divide by zero.
     */
    private final double mMaxAudioVolume;
    /**
     * Read only by isArm() and isX86(); only value 1 enables the keyboard-height call and the key
     * code sent in onInputConnected.
     */
    private final int mComputerArch;

    /**
     * Created with PREFER_HOST as it stands at construction, so changing that static field later
     * does not affect this client.
     */
    private final YjpSignallingClient mSignallingClient;
    /**
     * Released only in release(), on the rtc thread; the renderer and, when the builder shares the
     * EGL context, the hardware decoder both use its context.
     */
    private final EglBase mEglBase;
    private final PeerConnectionFactory mPeerConnectionFactory;
    private final MessageChannel mMessageChannel;
    private boolean mEnableRecordFile;

    /**
     * Replaced on every signalling onConnected and set to null by disposePeerConnection; callers
     * null-check it because stop can run between offer and answer.
     */
    private PeerConnection mPeerConnection;

    /**
     * Read by the touch listener only; onSendTouchEvent does not consult it.
     */
    private boolean enableTouch = true;

    private AudioSource mLocalAudioSource;
    private AudioTrack mLocalAudioTrack;
    /**
     * Taken from onAddTrack and cleared with the peer connection, because the track belongs to the
     * connection that was disposed.
     */
    private AudioTrack mRemoteAudioTrack;


    /**
     * Volatile because getDataChannelConnectedState may be called on a thread other than the one
     * the channel callbacks run on.
     */
    private volatile boolean mDataChannelConnected;

    /**
     * Both null before the first start() and after release(); every posting method checks
     * mRtcHandler first and logs when it is missing.
     */
    private Handler mRtcHandler;
    private HandlerThread mRtcThread;

    /**
     * Set true when a remote audio track arrives and later changed only by switchOnAudio when a
     * track exists.
     */
    private boolean mIsAudioOn;
    private boolean mVoiceSwitchedOn = false;
    private boolean mAudioStatus = false;

    private boolean mEnableKeepSession = false;

    /**
     * 标识是否打开语音功能，关闭时不创建本地音频轨道
     * */
    private boolean mEnableVoice = false;

    private boolean mEnablePinchFace = false;

    private boolean mEnablePassThrough = false;

    /**
     * Gets its reporter and listener in the constructor, is started on CONNECTED with the current
     * peer connection and is stopped in stopInner.
     */
    private final XfRtcStatsCollector mRtcStatsCollector = new XfRtcStatsCollector();
    private XfRtcEvents mXfRtcEvents;

    /**
     * Counts touch events forwarded by the renderer's listener while touch is enabled; touches
     * sent through onSendTouchEvent are not counted.
     */
    private long mTouchCount = 0;
    /**
     * Gate for forwarding sensor events; set after registration in initSensors and cleared first
     * thing in uninitSensors, so late callbacks are dropped.
     */
    private boolean mStartSensor = false;
    private SensorEventListener mSensorEventListener;
    /**
     * Offer width and height taken from the builder; 0 means onCreateSuccess uses the renderer's
     * current size for that dimension.
     */
    private int mResWidth = 0;
    private int mResHeight = 0;

    /**
     * Setup order matters. The EGL base is created before the factory because a shared-context
     * hardware decoder takes its context. The message channel is created before the text editor,
     * parameters and renderer hooks, which all call into it. Nothing network-related starts here;
     * the session begins only with start().
     */
    private YjpRtcClient(Builder builder) {
        mSurfaceViewRenderer = builder.surfaceViewRenderer;
        mGameId = builder.gameId;
        mDeviceId = builder.deviceId;
        mInstanceId = builder.instanceId;
        mAppId = builder.appId;
        mRoom = builder.room;
        mControlKey = builder.controlKey;
        mUserId = builder.userId;
        mMinBitrate = builder.minBitrate;
        mMaxBitrate = builder.maxBitrate;
        mFieldTrials = builder.fieldTrials + "\n";
        mDumpRecvBitStream = builder.dumpRecvBitStream;
        mDumpPath = builder.dumpPath;
        mDumpSize = builder.dumpSize;
        mPreferH265 = builder.preferH265;
        mDirection = builder.direction;
        mResolutionLevel = builder.resolutionLevel;

        mFps = builder.fps;


        // Null sensor types become an empty array, which makes the sensor init and uninit methods
        // return without touching SensorManager.
        mSensorTypes = builder.sensorTypes != null ? builder.sensorTypes : new int[0];
        mMaxAudioVolume = builder.maxAudioVolume;
        mComputerArch = builder.computerArch;
        mResWidth = builder.resWidth;
        mResHeight = builder.resHeight;

        mSignallingClient = new YjpSignallingClient(builder.isProd, PREFER_HOST, this);

        mEglBase = EglBase.create();
        mPeerConnectionFactory = createPeerConnectionFactory(builder);


        CGLog.i(TAG, "needTouchToMouse: " + builder.needTouchToMouse + ", mPreferH265: " + mPreferH265 + ", mFps: " + mFps);
        // The flag needTouchToMouse is passed through unchanged; this client is the channel's
        // listener, so the data-channel, input and download callbacks below come from this object.
        mMessageChannel = new YjpMessageChannel(true, builder.needTouchToMouse, this);
        setupXfCgTextEditor(builder.xfcgTextEditor);
        setMessageChannelParams();

        initVideoRenderer(
                builder.isHardwareDecode,
                builder.frameWidth, builder.frameHeight, builder.superResolution,
                builder.superResolutionCallback);
        // Runs after initVideoRenderer; the touch listener installed here sends events into the
        // message channel that was just set up.
        setupVideoRender();

        setupDumpRecvBitStream();

        // The reporter reads mXfRtcEvents at each report, so events set later with setXfRtcEvents
        // still receive stats; until then reports are dropped.
        mRtcStatsCollector.setReporter(new XfRtcStatsCollector.Reporter() {
            @Override
            public void reportRTCStats(XfRtcPerfData data) {
                // 回调出去 report
                if (mXfRtcEvents != null) {
                    mXfRtcEvents.onReportPerfDatDelivered(data);
                }
            }

            @Override
            public void setCodecType(String codecType) {
                if (mXfRtcEvents != null) {
                    mXfRtcEvents.onStatsCodecType(codecType);
                }
            }
        });
        mRtcStatsCollector.setListener(this);

    }

    /**
     * First rendered frame switches the message channel into its input mode with setCgInput, then
     * tells the events listener.
     */
    private void onYjpFirstFrameRendered() {
        mMessageChannel.setCgInput();
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onFirstFrameRendered();
        }
    }

    /**
     * Does nothing unless a dump path is set. The path is created if missing; a failed mkdirs is
     * only logged and the Setting is still configured. The dump flag and size are passed as given,
     * so a path with dumpRecvBitStream false still calls configure with dumping off.
     */
    private void setupDumpRecvBitStream() {
        CGLog.i(TAG, "setupDumpRecvBitStream");
        if (!TextUtils.isEmpty(mDumpPath)) {
            File dumpPath = new File(mDumpPath);
            if (!dumpPath.exists()) {
                boolean created = dumpPath.mkdirs();
                CGLog.i(TAG, "set dump path " + dumpPath.getAbsolutePath() + " " + created);
            }
            Setting setting = new Setting();
            setting.dump_received_bitstream = mDumpRecvBitStream;
            setting.dump_path = mDumpPath;
            setting.dump_size = mDumpSize;
            setting.configure();
            CGLog.i(TAG, "finish setting.configure()");
        }
    }

    /**
     * Called before every init so that a renderer already initialised elsewhere can be initialised
     * again, and from release() on the caller's thread.
     */
    private void releaseVideoRenderer(String reason) {
        CGLog.i(TAG, "release renderer " + reason + " at " + Thread.currentThread().getName());
        mSurfaceViewRenderer.release();
    }

    /**
     * Releases the renderer, sets up optional super resolution, then on the main thread reports
     * view and frame sizes to the message channel and initialises the renderer with the shared EGL
     * context. The static EGL perf callback is installed last, outside the main-thread block.
     */
    private void initVideoRenderer(boolean isHWDecode,
            int frameWidth, int frameHeight, int superResolution,
            VideoFilter.Callback superResolutionCallback) {
        releaseVideoRenderer("before init");

        // 超分仅 FilterSurfaceViewRenderer 支持：2 为 SGSR，3 为 TegSR
        if (mSurfaceViewRenderer instanceof FilterSurfaceViewRenderer) {
            FilterSurfaceViewRenderer filterRenderer = (FilterSurfaceViewRenderer) mSurfaceViewRenderer;
            if (superResolution == 2) {
                // The user callback is wrapped so that a null superResolutionCallback is allowed;
                // results are forwarded only when one was given.
                filterRenderer.enableSGSR(isHWDecode, new VideoFilter.Callback() {
                    @Override
                    public void OnVideoFilterCallbak(int type,
                            int ret, int width, int height, String message) {
                        if (superResolutionCallback != null) {
                            superResolutionCallback.OnVideoFilterCallbak(type,
                                    ret, width, height, message);
                        }
                    }
                });
            } else if (superResolution == 3) {
                filterRenderer.enableTegSR(isHWDecode);
            }
        } else {
            // Any non-zero mode on a plain renderer is only logged; values other than 2 and 3 on a
            // filter renderer are silently ignored.
            if (superResolution != 0) {
                CGLog.w(TAG, "video renderer is not type of FilterSurfaceViewRenderer, "
                        + "can't use super resolution: " + superResolution);
            }
        }

        // View size queries and renderer init are done on the main thread; the width and height
        // checks below depend on layout having run.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                int renderWidth = mSurfaceViewRenderer.getWidth();
                int renderHeight = mSurfaceViewRenderer.getHeight();
                // Both view sizes must be non-zero; for example 1080 by 0 still takes the posted
                // path so the mapping never uses a zero dimension.
                if (renderWidth != 0 && renderHeight != 0) {
                    CGLog.i(TAG, "direct set size: " + frameWidth + " " + frameHeight);
                    mMessageChannel.setSize(renderWidth,
                            renderHeight,
                            frameWidth,
                            frameHeight
                    );
                } else {
                    // renderer 尚未布局，宽高为 0 时等布局完成后再设置
                    mSurfaceViewRenderer.post(new Runnable() {
                        @Override
                        public void run() {
                            CGLog.i(TAG, "post set size: " + frameWidth + " " + frameHeight);
                            mMessageChannel.setSize(
                                    mSurfaceViewRenderer.getWidth(),
                                    mSurfaceViewRenderer.getHeight(),
                                    frameWidth,
                                    frameHeight
                            );
                        }
                    });
                }


                CGLog.i(TAG, "init renderer");
                // onFrameResolutionChanged replaces the builder's frame size with the real decoded
                // size, so later touch mapping uses what the stream actually delivers.
                mSurfaceViewRenderer.init(mEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
                    @Override
                    public void onFirstFrameRendered() {
                        onYjpFirstFrameRendered();
                    }

                    @Override
                    public void onFrameResolutionChanged(int width, int height, int rotation) {
                        CGLog.i(TAG, "onFrameResolutionChanged set size: " + width + " " + height);
                        mMessageChannel.setSize(
                                mSurfaceViewRenderer.getWidth(),
                                mSurfaceViewRenderer.getHeight(),
                                width,
                                height
                        );
                    }
                });


                mSurfaceViewRenderer.setSEIParser(new YjpRenderSEIParser());
            }
        });

        // setPerfCb is static on EglRenderer, so the callback applies process-wide; stop() and
        // release() set it back to null.
        EglRenderer.setPerfCb(new YjpPerfCallback(mMessageChannel));
    }

    private void setupXfCgTextEditor(XfCgTextEditor xfcgTextEditor) {
        if (xfcgTextEditor == null) {
            return;
        }
        // Every editor action sends ENTER regardless of actionCode, and delete sends DEL, so the
        // remote input field sees plain key presses.
        xfcgTextEditor.setActionListener(new XfCgTextEditor.ActionListener() {
            @Override
            public void onCommitText(String text) {
                mMessageChannel.sendCgInputText(text);
            }

            @Override
            public void onDelete() {
                mMessageChannel.sendCgInputKeyCode(KeyEvent.KEYCODE_DEL);
            }

            @Override
            public void onEditorAction(int actionCode) {
                mMessageChannel.sendCgInputKeyCode(KeyEvent.KEYCODE_ENTER);
            }
        });

    }

    /**
     * Aspect-fit scaling keeps the stream's ratio inside the view; media-overlay Z order puts the
     * surface above other surfaces in the window.
     */
    private void setupVideoRender() {
        mSurfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        mSurfaceViewRenderer.setEnableHardwareScaler(true);
        mSurfaceViewRenderer.setZOrderMediaOverlay(true);

        mSurfaceViewRenderer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (enableTouch) {
                    mTouchCount++;
                    mMessageChannel.sendTouchEvent(event);
                }
                // Returning true consumes every touch even while touch is disabled, so views
                // beneath the renderer never receive them.
                return true;
            }
        });
    }


    /**
     * quitSafely lets messages that are already due run before the looper stops, which release()
     * relies on for the runnable it posts just before calling this.
     */
    private void disposeHandlerThread(String reason) {
        if (mRtcThread == null) {
            return;
        }
        CGLog.i(TAG, "dispose handler thread by " + reason);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mRtcThread.quitSafely();
        } else {
            mRtcThread.quit();
        }
        mRtcThread = null;
        mRtcHandler = null;
    }

    /**
     * Each start gets a fresh thread; the old one is quit first, and the message channel and
     * signalling client are switched to the new thread so all three keep sharing one queue.
     */
    private void initHandlerThread() {
        disposeHandlerThread("before init");
        mRtcThread = new HandlerThread("YjpRtc");
        mRtcThread.start();
        mRtcHandler = new Handler(mRtcThread.getLooper());
        // 消息通道与信令共用同一个 rtc 线程
        mMessageChannel.setHandlerThread(mRtcThread);
        mSignallingClient.setHandlerThread(mRtcThread);
    }

    /**
     * Registers one listener for every positive type in mSensorTypes at game rate; types of 0 or
     * below are skipped. A missing sensor makes registerListener return false, which is logged,
     * and the loop goes on. mStartSensor is set true even when no sensor registered.
     */
    private void initSensors(Context context) {
        CGLog.i(TAG, "init sensors");
        if (mSensorTypes == null || mSensorTypes.length == 0) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (mStartSensor) {
                    mMessageChannel.sendSensorEvent(event);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        for (int sensorType : mSensorTypes) {
            if (sensorType > 0) {
                Sensor sensor = sensorManager.getDefaultSensor(sensorType);
                boolean registered = sensorManager.registerListener(mSensorEventListener, sensor,
                        SensorManager.SENSOR_DELAY_GAME);
                if (registered) {
                    CGLog.i(TAG, "register sensor success: " + sensorType);
                } else {
                    CGLog.w(TAG, "register sensor failed: " + sensorType);
                }
            }
        }
        mStartSensor = true;
    }

    /**
     * Clears the forwarding flag before unregistering so events already in flight are dropped,
     * then unregisters the listener for every listed type.
     */
    private void uninitSensors(Context context) {
        CGLog.i(TAG, "uninit sensors");
        mStartSensor = false;
        if (mSensorTypes == null || mSensorTypes.length == 0) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (int sensorType : mSensorTypes) {
            final Sensor sensor = sensorManager.getDefaultSensor(sensorType);
            sensorManager.unregisterListener(mSensorEventListener, sensor);
        }
    }


    /**
     * The controlKey is sent under KEY_SESSION_ID, matching the param.session.id value used in the
     * offer.
     */
    private void setMessageChannelParams() {
        Map<String, Object> params = new HashMap<>(5);
        params.put("KEY_USER_ID", mUserId);
        params.put("KEY_GAME_ID", mGameId);
        params.put("KEY_DEVICE_ID", mDeviceId);
        params.put("KEY_SESSION_ID", mControlKey);
        params.put("KEY_INSTANCE_ID", mInstanceId);
        mMessageChannel.setParams(params);
    }

    /**
     * Called from the constructor path and from release(); dispose is not repeated elsewhere, so a
     * released client cannot create connections again.
     */
    private void disposePeerConnectionFactory(String reason) {
        if (mPeerConnectionFactory == null) {
            return;
        }
        CGLog.i("dispose peer connection factory by " + reason);
        mPeerConnectionFactory.dispose();
    }

    /**
     * Hardware decoding gives a DefaultVideoDecoderFactory with an SEI parser, using the shared
     * EGL context or none. Hardware with the new decoder throws IllegalArgumentException out of
     * the constructor. Software decoding returns null, which is handed as is to the fake encoder
     * factory and the factory builder.
     */
    private VideoDecoderFactory createVideoDecoderFactory(Builder builder) {
        if (builder.isHardwareDecode) {
            if (builder.isEnableVDecoder) {
                throw new IllegalArgumentException("暂不支持新解码器");
            } else {
                DefaultVideoDecoderFactory defaultDecoderFactory = new DefaultVideoDecoderFactory(
                        builder.isShareEglContext
                                ? mEglBase.getEglBaseContext() : null);
                defaultDecoderFactory.setSEIParser(new YjpDecodeSEIParser(builder.applicationContext));
                return defaultDecoderFactory;
            }
        }
        return null;
    }

    /**
     * Builds the global WebRTC setup: logger and severity, field trials and tracer, then
     * PeerConnectionFactory.initialize, then the factory itself. When no loggable is supplied, a
     * default that routes to CGLog is used and the builder's severity is replaced with LS_WARNING.
     * For example, LS_VERBOSE without a loggable still logs at warning level, though its verbose
     * field trials remain in the string.
     */
    private PeerConnectionFactory createPeerConnectionFactory(Builder builder) {
        disposePeerConnectionFactory("before create");
        VideoDecoderFactory decoderFactory = createVideoDecoderFactory(builder);
        FakeVideoEncoderFactory encoderFactory = new FakeVideoEncoderFactory(decoderFactory);
        PeerConnectionFactory.InitializationOptions.Builder initializationOptionsBuilder =
                PeerConnectionFactory.InitializationOptions.builder(builder.applicationContext);

        Loggable loggable = builder.loggable;
        Logging.Severity loggingSeverity = builder.loggingSeverity;

        if (loggable == null) {
            loggable = new Loggable() {
                @Override
                public void onLogMessage(String message, Logging.Severity severity, String tag) {
                    // LS_NONE and any other severity fall into default and are dropped.
                    switch (severity) {
                        case LS_VERBOSE:
                            CGLog.v(tag, message);
                            break;
                        case LS_INFO:
                            CGLog.i(tag, message);
                            break;
                        case LS_WARNING:
                            CGLog.w(tag, message);
                            break;
                        case LS_ERROR:
                            CGLog.e(tag, message);
                            break;
                        default:
                            break;
                    }
                }
            };
            loggingSeverity = Logging.Severity.LS_WARNING;
            CGLog.w(TAG, "yjp not set custom loggable, use default loggable and severity: " + loggingSeverity);
        }

        if (loggable != null) {
            CGLog.i("enable inject loggable with severity " + loggingSeverity);
            // EglRenderer debug output is on for every severity except LS_NONE.
            EglRenderer.enableLogToDebugOutput(loggingSeverity != Logging.Severity.LS_NONE);
            initializationOptionsBuilder.setInjectableLogger(loggable, loggingSeverity);
        } else {
            CGLog.i("enable log to debug output with severity " + loggingSeverity);
            Logging.enableLogToDebugOutput(loggingSeverity);
        }

        CGLog.i(TAG, "field trials: " + mFieldTrials);
        initializationOptionsBuilder
                .setFieldTrials(mFieldTrials)
                .setEnableInternalTracer(true);

        // 必须在创建 PeerConnectionFactory 之前调用
        final PeerConnectionFactory.InitializationOptions initializationOptions = initializationOptionsBuilder
                .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        PeerConnectionFactory.Options options = null;
        // Options are only created for a non-zero mask; for example a mask of 1 becomes 1 | 16 =
        // 17, adding the loopback bit. With mask 0, setOptions receives null.
        if (builder.networkIgnoreMask != 0) {
            options = new PeerConnectionFactory.Options();
            options.networkIgnoreMask = builder.networkIgnoreMask | ADAPTER_TYPE_LOOPBACK;
        }

        return PeerConnectionFactory.builder()
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .setOptions(options)
                .setUseOpenSles(builder.isEnableOpenSles)
                .setEnableReadFile(mEnableRecordFile)
                .createPeerConnectionFactory();
    }

    /**
     * Synchronized so two callers cannot dispose the same connection twice; the remote audio track
     * is cleared with it because that track is owned by the disposed connection.
     */
    private synchronized void disposePeerConnection(String reason) {
        if (mPeerConnection == null) {
            return;
        }
        CGLog.i(TAG, "dispose peer connection by " + reason);
        mPeerConnection.dispose();
        mPeerConnection = null;
        mRemoteAudioTrack = null;
    }

    // 创建 PeerConnection
    private PeerConnection createPeerConnection() {
        disposePeerConnection("before create");
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(new ArrayList<>());

        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        rtcConfig.audioJitterBufferMaxPackets = 10;
        rtcConfig.audioJitterBufferFastAccelerate = true;

        return mPeerConnectionFactory.createPeerConnection(rtcConfig, this);
    }

    /**
     * Disposes the track before the source it was built from, and nulls each one so a second call
     * does nothing.
     */
    private void disposeLocalAudio(String reason) {
        if (mLocalAudioTrack != null) {
            CGLog.i("dispose local audio track by " + reason);
            mLocalAudioTrack.dispose();
            mLocalAudioTrack = null;
        }
        if (mLocalAudioSource != null) {
            CGLog.i("dispose local audio source by " + reason);
            mLocalAudioSource.dispose();
            mLocalAudioSource = null;
        }
    }

    /**
     * Rebuilds the local microphone track for each offer when voice is enabled. The track is
     * disabled and recording is turned off before addTrack, so the offer carries a send audio line
     * but no microphone audio flows until switchOnVoice(true). A null source or track ends the
     * method with only a log.
     */
    private void createLocalAudioTrack() {
        disposeLocalAudio("before create");
        if (!mEnableVoice) {
            // 未开启语音功能
            CGLog.w("create local audio track ignore caused by disable voice");
            return;
        }
        if (mPeerConnectionFactory == null) {
            // PeerConnectionFactory 未初始化
            CGLog.w("create local audio track ignore caused by factory is null");
            return;
        }

        mLocalAudioSource = mPeerConnectionFactory.createAudioSource(new MediaConstraints());
        if (mLocalAudioSource == null) {
            CGLog.w("create audio source failed!");
            return;
        }
        mLocalAudioTrack = mPeerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, mLocalAudioSource);
        if (mLocalAudioTrack == null) {
            CGLog.w("create audio track " + AUDIO_TRACK_ID + " failed!");
            return;
        }
        // 本地音频轨道默认关闭，由 switchOnVoice() 打开
        mLocalAudioTrack.setEnabled(false);
        if (mPeerConnection != null) {
            mPeerConnection.setAudioRecording(false);
            mPeerConnection.addTrack(mLocalAudioTrack, Collections.singletonList(AUDIO_STREAM_ID));
        }
    }

    /**
     * The local audio track is added before createOffer so it is part of the SDP; the constraints
     * ask to receive both audio and video. The result comes back through onCreateSuccess or
     * onCreateFailure.
     */
    private void createOffer() {
        if (mPeerConnection == null) {
            return;
        }
        createLocalAudioTrack();
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        mPeerConnection.createOffer(this, constraints);
    }

    /**
     * Chooses param.res.type from direction and level. Direction 1 with level 3 gives 4, direction
     * 1 with any other level gives 2, another direction with level 3 keeps 3, and anything else
     * gives 1. The codec is 2 when H.265 is preferred, otherwise 1; flip and align are always
     * false and 0.
     */
    private Map<String, Object> createOfferParams(String sdp, int width, int height) {
        int type = 3;
        final int direction = mDirection;
        if (direction == 1) {
            if (mResolutionLevel == 3) {
                type = 4;
            } else {
                type = 2;
            }
        } else {
            if (mResolutionLevel != 3) {
                type = 1;
            }
        }

        int codec = mPreferH265 ? 2 : 1;

        Map<String, Object> params = new ArrayMap<>();
        params.put("param.offer.sdp", sdp);
        params.put("param.instance.id", mInstanceId);
        params.put("param.app.id", mAppId);
        params.put("param.room", mRoom);
        params.put("param.session.id", mControlKey);
        params.put("param.user.id", mUserId);
        params.put("param.res.width", width);
        params.put("param.res.height", height);
        params.put("param.res.type", type);
        params.put("param.res.level", mResolutionLevel);
        params.put("param.codec", codec);
        params.put("param.res.direction", mDirection);
        params.put("param.res.flip", false);
        params.put("param.res.align", 0);
        return params;
    }

    /**
     * An IllegalStateException from enabling or sinking the track is caught and logged, so a
     * failed track does not stop the observer callback.
     */
    private void addRemoteVideoTrack(VideoTrack track) {
        try {
            track.setEnabled(true);
            if (mSurfaceViewRenderer != null) {
                CGLog.i("onAddTrack VideoTrack: " + mSurfaceViewRenderer);
                track.addSink(mSurfaceViewRenderer);
            } else {
                CGLog.w("no VideoTrack to add!!!");
            }
        } catch (IllegalStateException e) {
            CGLog.e("addRemoteVideoTrack: " + e);
        }
    }

    /**
     * Order matters. The escape key is sent while the channel is still up. Then stats stop, the
     * channel is uninitialised, local audio is disposed, and the peer connection is disposed. The
     * signalling client disconnects last, and the reason reaches onDisconnected, where CMD_RESTART
     * triggers a new start().
     */
    private void stopInner(Object reason) {
        CGLog.i(TAG, Thread.currentThread().getName() + " stopInner " + reason);
        mMessageChannel.sendCgInputKeyCode(KeyEvent.KEYCODE_ESCAPE);
        CGLog.i("stop stats collector");
        mRtcStatsCollector.stop();

        mMessageChannel.uninit();

        disposeLocalAudio("stop");
        disposePeerConnection("stop");

        mSignallingClient.disconnect(reason);
    }

    /**
     * 是否arm构架
     */
    private boolean isArm() {
        return mComputerArch == 1;
    }

    /**
     * Mirrors isArm for value 2, the builder's default architecture.
     */
    private boolean isX86() {
        return mComputerArch == 2;
    }

    /**
     * May be called at any time; every callback reads the field when it fires and skips
     * notification while it is null.
     */
    public void setXfRtcEvents(XfRtcEvents xfRtcEvents) {
        mXfRtcEvents = xfRtcEvents;
    }

    /**
     * Starts a new rtc thread, then posts the session start onto it: clear mStopped, notify start,
     * register sensors with the renderer's context, and connect signalling. onBeforeConnected
     * fires as soon as connect() returns, not when the connection is up.
     */
    public void start() {
        initHandlerThread();
        if (mRtcHandler == null) {
            CGLog.i(TAG, "start ignored caused by rtc handler is null");
            return;
        }

        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "start()");
                mStopped = false;

                if (mXfRtcEvents != null) {
                    mXfRtcEvents.onStart();
                }
                initSensors(mSurfaceViewRenderer.getContext());

                mSignallingClient.connect();
                if (mXfRtcEvents != null) {
                    mXfRtcEvents.onBeforeConnected();
                }
            }
        });
    }

    /**
     * Starts true so stop() before any start() only unregisters sensors and logs. It is written on
     * the rtc thread by start, stop and the posted callbacks.
     */
    private boolean mStopped = true;
    /**
     * Set on CONNECTED and cleared on DISCONNECTED or FAILED; the audio, volume and voice methods
     * ignore calls while it is false.
     */
    private boolean mPcConnected = false;

    private final Logging.Severity mLoggingSeverity = Logging.Severity.LS_WARNING;
    /***
     * 停止，销毁相关资源
     */
    public void stop() {
        if (mRtcHandler == null) {
            CGLog.i(TAG, "stop ignored caused by rtc handler is null");
            return;
        }

        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                EglRenderer.setPerfCb(null);

                // 确保在正确信令线程释放资源
                uninitSensors(mSurfaceViewRenderer.getContext());
                if (mStopped) {
                    CGLog.w(TAG, "Yjp RTC already stopped");
                    return;
                }
                CGLog.i(TAG, "stop()");
                mStopped = true;
                stopInner(CMD_STOP);
            }
        });
    }

    /**
     * 重新建立 peer connection
     */
    public void restart() {
        if (mRtcHandler == null) {
            CGLog.i(TAG, "restart ignore caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "restart()");
                // 销毁资源
                uninitSensors(mSurfaceViewRenderer.getContext());
                stopInner(CMD_RESTART);
                // 内部会销毁 PeerConnection 等资源需要重建
                // 在信令销毁时 onDisconnected(CMD_RESTART) 事件调用 start()
            }
        });
    }

    /**
     * 释放资源
     */
    public void release() {
        releaseVideoRenderer("release");

        if (mRtcHandler == null) {
            CGLog.i(TAG, "release ignore caused by rtc handler is null");
            return;
        }
        final CountDownLatch releaseBarrier = new CountDownLatch(1);
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                final String threadName = Thread.currentThread().getName();
                CGLog.i(TAG, "release start at " + threadName);
                EglRenderer.setPerfCb(null);
                disposePeerConnectionFactory("release");
                mEglBase.release();
                CGLog.i(TAG, "release finish at " + threadName);
                releaseBarrier.countDown();
            }
        });
        disposeHandlerThread("release");
        // 等待 rtc 线程完成 PeerConnectionFactory 的释放
        ThreadUtils.awaitUninterruptibly(releaseBarrier);
    }

    /**
     * Sends ENTER, the same key the text editor sends for an editor action.
     */
    public void closeInputMethod() {
        mMessageChannel.sendCgInputKeyCode(KeyEvent.KEYCODE_ENTER);
    }

    /**
     * 设置云端键盘高度比例，仅 arm 架构生效
     * @param percent
     */
    public void setInputMethodHeightRatio(float percent) {
        if (isArm()) {
            mMessageChannel.setCgInputHeightRatio(percent);
        } else {
            CGLog.w("非Arm架构不设置键盘高度");
        }
    }

    public void sendCopiedText(String copiedText) {
        mMessageChannel.sendCopiedText(copiedText);
    }

    public boolean isAudioOn() {
        return mIsAudioOn;
    }

    /**
     * 打开或关闭远端音频轨道
     */
    public void switchOnAudio(boolean switchOn) {
        if (mRtcHandler == null) {
            CGLog.i(TAG, "switch on audio " + switchOn + "ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStopped) {
                    // 已经停止，ignore
                    CGLog.w("switch audio " + switchOn + " ignored caused by stopped");
                    return;
                }

                if (!mPcConnected) {
                    // 连接已经断开，ignore
                    CGLog.w("switch audio " + switchOn + " ignored caused by peer connection disconnected");
                    return;
                }

                if (mRemoteAudioTrack != null) {
                    CGLog.i(TAG, "switch audio: " + switchOn);
                    mIsAudioOn = switchOn;
                    mRemoteAudioTrack.setEnabled(switchOn);
                } else {
                    CGLog.w(TAG, "no remote audio track can't switch " + switchOn);
                }
            }
        });
    }

    /**
     * Scales the caller's volume onto a 0 to 10 range by dividing by the builder's maximum. With
     * the default maximum 10, volume 7 gives 7. With a maximum of 100, volume 50 gives 50 * 10 /
     * 100 = 5. A maximum of 0 always gives 0.
     */
    public void setAudioVolume(double volume) {
        if (mRtcHandler == null) {
            CGLog.i(TAG, "set audio volume " + volume + " ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStopped) {
                    // 已经停止，ignore
                    CGLog.w("set audio volume " + volume + " ignored caused by stopped");
                    return;
                }

                if (!mPcConnected) {
                    // 连接已经断开，ignore
                    CGLog.w("set audio volume" + volume + " ignored caused by peer connection disconnected");
                    return;
                }

                if (mRemoteAudioTrack != null) {
                    double adaptVolume = 0;
                    if (mMaxAudioVolume != 0) {
                        adaptVolume = volume * 10 / mMaxAudioVolume;
                    }
                    mRemoteAudioTrack.setVolume(adaptVolume);
                    CGLog.i(TAG, "set audio volume: " + volume + " current vol: " + adaptVolume);
                } else {
                    CGLog.w(TAG, "no remote audio track can't set volume");
                }
            }
        });
    }

    /**
     * 需要在连接之前设置，创建 offer 时据此决定是否创建本地音频轨道
     * @param enable
     */
    public void enableVoice(boolean enable) {
        this.mEnableVoice = enable;
    }

    /**
     * 打开或关闭本地语音（麦克风）
     * @param switchOn
     */
    public void switchOnVoice(boolean switchOn) {
        if (mRtcHandler == null) {
            CGLog.w("switch voice " + switchOn + " ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStopped) {
                    // 已经停止，ignore
                    CGLog.w("switch voice " + switchOn + " ignored caused by stopped");
                    return;
                }

                if (!mPcConnected) {
                    // 连接已经断开，ignore
                    CGLog.w("switch voice " + switchOn + " ignored caused by peer connection disconnected");
                    return;
                }

                if (!mEnableVoice) {
                    // 未开启语音功能，ignore
                    CGLog.w("switch voice " + switchOn + " ignored caused by voice disabled");
                    return;
                }

                if (mLocalAudioTrack != null) {
                    if (switchOn && mPeerConnection != null) {
                        mPeerConnection.setAudioRecording(true);
                    }
                    mLocalAudioTrack.setEnabled(switchOn);
                }
            }
        });
    }

    /**
     * Sends the range without a channel label, while setBitRateRange names the channel; all values
     * are narrowed to byte or short as in the data-channel connect path.
     */
    public void setVideoBitrate(int min, int max) {
        mMessageChannel.sendBitrateRange((byte) mResolutionLevel, (short) mFps, (short) min, (short) max);
    }

    public void sendChannelData(String channelData) {
        mMessageChannel.sendChannelData(channelData);
    }

    public void sendChannelAck(String channelAck) {
        mMessageChannel.sendChannelAck(channelAck);
    }

    public long getTouchCount() {
        return mTouchCount;
    }

    public void resetTouchCount() {
        mTouchCount = 0;
    }

    /**
     * 设置分辨率码率策略ID
     *
     * @param id      策略ID
     * @param refresh
     */
    public void setMultiResolutionQuality(String id, boolean refresh) {
        CGLog.i(TAG, "yjp setMultiResolutionQuality: " + id + ", " + refresh);
        mMessageChannel.setCgMultiResolutionQuality(id, refresh);
    }

    //
    // Signalling Listener
    //

    @Override
    public void onConnected(boolean reconnect) {
        mPeerConnection = createPeerConnection();
        mMessageChannel.init(mPeerConnection);
        createOffer();
    }

    @Override
    public void onDisconnected(Object cmd) {
        CGLog.i(TAG, "onDisconnected(" + cmd + ")");
        if (CMD_RESTART.equals(cmd)) {
            start();
        }
    }


    @Override
    public void onAnswerReceived(Map<String, String> answerResp) {
        final String answerSdp = answerResp.get("param.answer.sdp");
        CGLog.i(TAG, "answer:\n" + answerSdp);
        if (mPeerConnection != null) {
            mPeerConnection.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.ANSWER, answerSdp));
        }
    }

    @Override
    public void onSignallingError(YjpSignallingException e) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onSignallingError(e);
        }
    }

    //
    // PeerConnection Observer
    //
    @Override
    public void onSignalingChange(PeerConnection.SignalingState state) {
        CGLog.i(TAG, "onSignalingChange");
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        CGLog.i(TAG, "onIceConnectionChange(" + state + ")");
    }

    @Override
    public void onConnectionChange(final PeerConnection.PeerConnectionState newState) {
        if (mRtcHandler == null) {
            CGLog.i(TAG, "onConnectionChange ignored caused by rtc handler is null");
            return;
        }
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                CGLog.i(TAG, "onConnectionChange(" + newState + ")");
                if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                    if (mStopped) {
                        CGLog.w("ignore connection connected caused by stopped");
                        return;
                    }
                    mPcConnected = true;
                    if (mXfRtcEvents != null) {
                        mXfRtcEvents.onConnected();
                    }

                    mRtcStatsCollector.start(mPeerConnection, 1);
                } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                    mPcConnected = false;
                    if (mXfRtcEvents != null) {
                        mXfRtcEvents.onDisconnected();
                    }
                } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                    mPcConnected = false;
                    if (mXfRtcEvents != null) {
                        mXfRtcEvents.onConnectFailed();
                    }
                } else if (newState == PeerConnection.PeerConnectionState.CONNECTING) {
                    if (mXfRtcEvents != null) {
                        mXfRtcEvents.onConnecting();
                    }
                }
            }
        });
    }

    @Override
    public void onIceConnectionReceivingChange(boolean received) {
        CGLog.i(TAG, "onIceConnectionReceivingChange");
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
        CGLog.i(TAG, "onIceGatheringChange");
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        CGLog.i(TAG, "onIceCandidate");
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        CGLog.i(TAG, "onIceCandidatesRemoved");
    }

    @Override
    public void onAddStream(MediaStream stream) {
        CGLog.i(TAG, "onAddStream");
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        CGLog.i(TAG, "onRemoveStream");
    }

    @Override
    public void onDataChannel(DataChannel channel) {
        CGLog.i(TAG, "onDataChannel");
    }

    @Override
    public void onRenegotiationNeeded() {
        CGLog.i(TAG, "onRenegotiationNeeded");
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        CGLog.i(TAG, "onAddTrack");
        final MediaStreamTrack track = receiver.track();
        if (track instanceof VideoTrack) {
            CGLog.i("onAddTrack VideoTrack");
            addRemoteVideoTrack((VideoTrack) track);
        } else if (track instanceof AudioTrack) {
            CGLog.i("onAddTrack VideoTrack");
            mRemoteAudioTrack = (AudioTrack) track;
            mIsAudioOn = true;
        }
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
        CGLog.i(TAG, "onTrack");
    }

    //
    // Sdp Observer
    //

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        if (mPeerConnection == null) {
            CGLog.w(TAG, "setLocalDescription failed!");
            return;
        }

        if (mPreferH265) {
            sessionDescription.description = SdpHelper.preferCodec("H265", sessionDescription.description, "m=video");
        }

        CGLog.i(TAG, "offer: \n" + sessionDescription.description);
        mPeerConnection.setLocalDescription(this, sessionDescription);
        // 未指定分辨率时使用 renderer 的宽高，宽高仍为 0 时等布局完成后再发送 offer
        int width = mResWidth > 0 ? mResWidth : mSurfaceViewRenderer.getWidth();
        int height = mResHeight > 0 ? mResHeight : mSurfaceViewRenderer.getHeight();
        CGLog.i(TAG, "resolution size "
                + "mResWidth: " + mResWidth + ", mResHeight: " + mResHeight
                + ", width: " + width + ", height: " + height
        );
        if (width != 0 && height != 0) {
            mSignallingClient.sendOffer(createOfferParams(sessionDescription.description, width, height));
        } else {
            // Posted to the view's queue so it runs after layout; the size read there is sent as
            // is, without the resolution override.
            mSurfaceViewRenderer.post(() -> mSignallingClient.sendOffer(createOfferParams(sessionDescription.description,
                    mSurfaceViewRenderer.getWidth(), mSurfaceViewRenderer.getHeight())));
        }

        if (mXfRtcEvents != null) {
            mXfRtcEvents.onOfferCreated(sessionDescription.description);
        }
    }

    @Override
    public void onSetSuccess() {
        CGLog.i(TAG, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String s) {
        CGLog.e(TAG, "onCreateFailure(" + s + ")");
    }

    @Override
    public void onSetFailure(String s) {
        CGLog.e(TAG, "onSetFailure(" + s + ")");
    }

    //
    // MessageChannel Listener
    //
    @Override
    public void onDataChannelConnected(String label) {
        mDataChannelConnected = true;

        mMessageChannel.sendBitrateRange(label, (byte) mResolutionLevel, (short) mFps, (short) mMinBitrate,
                (short) mMaxBitrate);
        mMessageChannel.startSendLatencyPing(label, mDeviceId, mControlKey);
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onDataChannelConnected(label);
        }
    }

    @Override
    public void onDataChannelDisconnected(String label) {
        mDataChannelConnected = false;

        if (mXfRtcEvents != null) {
            mXfRtcEvents.onDataChannelDisconnected(label);
        }
    }

    @Override
    public void onVoiceSwitch(boolean on) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onVoiceSwitched(on);
        }
    }

    @Override
    public void onInputConnected() {
        if (isArm()) {
            mMessageChannel.sendCgInputKeyCode(61);
        } else {
            CGLog.w("非Arm架构不使用软键盘");
        }
    }


    @Override
    public void onInputStart() {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onStartInput();
        }
    }

    @Override
    public void onInputFinish() {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onFinishInput();
        }
    }

    @Override
    public void onInputClipboard(String clipboardText) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onClipBoardDataRecved(clipboardText);
        }
    }

    @Override
    public void onGalleryOpen() {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onGalleryOpen();
        }
    }

    @Override
    public void onChannelData(String channelData) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onChannelData(channelData);
        }
    }

    @Override
    public void onChannelAck(String channelAck) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onChannelAck(channelAck);
        }
    }


    @Override
    public void onChannelRawMessage(String rawMessage) {
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mXfRtcEvents != null) {
                    mXfRtcEvents.onChannelRawMessage(rawMessage);
                }
            }
        });
    }

    @Override
    public void onPictureDownload(String path, byte[] data, boolean isNeedNotify) {
        final Context context = mSurfaceViewRenderer.getContext();
        // 去掉远端路径的固定长度前缀，剩余部分作为本地相对路径
        String filePath = path.substring(14);
        final File pictureDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(pictureDir, filePath);
        try {
            if (!isInsideDir(pictureDir, file)) {
                CGLog.e(TAG, "picture path " + path + " is outside " + pictureDir);
                return;
            }
            if (!file.exists()) {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    if (!dir.mkdirs()) {
                        CGLog.e(TAG, "mkdirs " + dir.getAbsolutePath() + " failed!");
                        return;
                    }
                }
                if (!file.createNewFile()) {
                    CGLog.e(TAG, "createNewFile " + file.getAbsolutePath() + " failed!");
                    return;
                }
            }
            // Opened in append mode; the stream is closed only when write and flush succeed.
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            CGLog.e(TAG, "onPictureDownload failed: " + e);
        }

        // The media scan broadcast makes the file visible to gallery apps; it is sent whenever
        // isNeedNotify is true.
        if (isNeedNotify) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri fileUri = Uri.fromFile(file);
            scanIntent.setData(fileUri);
            context.sendBroadcast(scanIntent);
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The separator is
     * added to the base so "/Pictures2/a.png" does not match the base "/Pictures". A null
     * directory falls back to the process's current directory.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    @Override
    public void onPrivilegeNotification(String data) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onPrivilegeNotification(data);
        }
    }

    @Override
    public void onClientConnectionMessageData(int msgId, int errMsgCode, String errMsg, String extMsg,
            int requestId) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onClientConnectionMsgData(msgId, errMsgCode, errMsg, extMsg, requestId);
        }
    }

    @Override
    public void onSwitchSendChannel(int channel) {
        CGLog.w(TAG, "onSwitchSendChannel(" + channel + ")");

    }

    @Override
    public void onSendChannelPing(int type, long ts, long totalDelay, long renderFrameDelay) {
        mMessageChannel.sendPing(type, ts, totalDelay, renderFrameDelay);
    }

    @Override
    public void onSetWebRtcNetworkBandWidth(int bandWidth, int codeRate, double packetLossRate) {
        CGLog.i(TAG, "onSetWebRtcNetworkBandWidth(" + bandWidth + ", " + codeRate + ", " + packetLossRate);
        mRtcStatsCollector.setNetworkBandWidth(codeRate);
        mRtcStatsCollector.setNetworkQuality(packetLossRate);
    }

    @Override
    public void onBinaryPerfStats(ByteBuffer binaryStatsDate, int objectSize) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onBinaryPerfStats(binaryStatsDate, objectSize);
        }

    }

    @Override
    public void onSendGamePadByteBuffer(ByteBuffer data) {
        mMessageChannel.sendGamePadByteBuffer(data);
    }

    //
    // Touch event listener
    //

    @Override
    public void onSendTouchEvent(MotionEvent motionEvent) {
        mMessageChannel.sendTouchEvent(motionEvent);
    }

    /**
     * Forwards position and pointer size to the channel unchanged; no scaling is done here.
     */
    public void onSendMouseMove(int mouseX, int mouseY, int pointWidth, int pointHeight) {
        mMessageChannel.sendMoveMouse(mouseX, mouseY, pointWidth, pointHeight);
    }

    // 鼠标按键：0 左键，1 中键，2 右键；动作：72 按下，73 抬起
    public void onSendMouseLeftButtonDown() {
        mMessageChannel.sendMouseAction(0, (byte) 72);
    }

    public void onSendMouseLeftButtonUp() {
        mMessageChannel.sendMouseAction(0, (byte) 73);
    }

    public void onSendMouseMiddleButtonDown() {
        mMessageChannel.sendMouseAction(1, (byte) 72);
    }

    public void onSendMouseMiddleButtonUp() {
        mMessageChannel.sendMouseAction(1, (byte) 73);
    }

    /**
     * Coordinates and vertical scroll are forwarded unchanged.
     */
    public void onSendMouseWheel(int x, int y, int vScroll) {
        mMessageChannel.sendMouseWheel(x, y, vScroll);
    }

    public void onSendMouseRightButtonDown() {
        mMessageChannel.sendMouseAction(2, (byte) 72);
    }

    public void onSendMouseRightButtonUp() {
        mMessageChannel.sendMouseAction(2, (byte) 73);
    }

    // 键盘动作：60 按下，61 抬起
    public void onSendKeyDown(int keyCode) {
        mMessageChannel.sendKeyAction(keyCode, (byte) 60);
    }

    public void onSendKeyUp(int keyCode) {
        mMessageChannel.sendKeyAction(keyCode, (byte) 61);
    }

    @Override
    public void enableTouch(boolean enable) {
        enableTouch = enable;
    }

    @Override
    public void onGpsSwitch(boolean enable) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onGpsSwitched(enable);
        }
    }

    @Override
    public void onVirtualGamePadMessageData(int connectId, int msgType, int virtualGamePadKey, int virtualGamePadValue) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onVirtualGamepadMsgData(connectId, msgType, virtualGamePadKey, virtualGamePadValue);
        }
    }

    @Override
    public void onVirtualGamePadMessageData(int connectId, int msgType, String gamePadHotKeyLocation) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onVirtualGamepadMsgData(connectId, msgType, gamePadHotKeyLocation);
        }
    }

    @Override
    public void onStats(XfRtcPerfData stats) {
        if (mXfRtcEvents != null) {
            mXfRtcEvents.onPerfDataUpdate(stats);
        }
    }

    /**
     * Targets the channel labelled "cg_publisher", using the same byte and short narrowing as the
     * other bitrate paths.
     */
    public void setBitRateRange(int minBitRate, int maxBitRate) {
        if (mMessageChannel != null) {
            mMessageChannel.sendBitrateRange("cg_publisher", (byte) mResolutionLevel, (short) mFps,
                    (short) minBitRate, (short) maxBitRate);
        }
    }

    public boolean getDataChannelConnectedState() {
        return mDataChannelConnected;
    }


    /**
     * Collects configuration and appends field-trial entries as "Name/Value/" segments. Setters
     * run in call order, so calling one twice appends its entries twice. build() hands everything
     * to the client constructor.
     */
    public static class Builder {

        private final Context applicationContext;
        private SurfaceViewRenderer surfaceViewRenderer;
        private XfCgTextEditor xfcgTextEditor;
        private boolean isProd;
        private String gameId;
        /**
         * Defaults to an empty string, and setDeviceId ignores null, so the message channel and
         * latency ping never receive a null device id.
         */
        private String deviceId = "";
        private String instanceId;
        private String appId;
        private String room;
        private String controlKey;
        private String userId;
        private boolean preferH265;
        private final StringBuilder fieldTrials;
        private boolean dumpRecvBitStream;
        /**
         * Default dump cap of 512 MiB, used only when a dump path is set.
         */
        private long dumpSize = 1024 * 1024 * 512;
        private String dumpPath;
        // 是否硬件编解码
        private boolean isHardwareDecode = true;
        // 是否 share EGL Context
        private boolean isShareEglContext = true;
        // 是否开启 opensles
        private boolean isEnableOpenSles = true;
        // 是否使用新解码器（暂不支持）
        private boolean isEnableVDecoder;

        private int startBitrate;
        private int minBitrate;
        private int maxBitrate;
        private int fps;
        /**
         * Zero means no PeerConnectionFactory.Options at all; any other value also gets the
         * loopback bit added.
         */
        private int networkIgnoreMask;
        /**
         * 0 means none, 2 and 3 pick the two filters of FilterSurfaceViewRenderer; other values
         * are ignored.
         */
        private int superResolution;
        private int resolutionLevel;
        private int direction;
        // 最大音量，默认 10
        private double maxAudioVolume;
        // 服务器架构，1 表示arm，2表示x86
        private int computerArch;
        /**
         * Initial frame size for MessageChannel.setSize; replaced once the renderer reports the
         * real resolution.
         */
        private int frameWidth;
        private int frameHeight;
        /**
         * Offer resolution override; 0 for either dimension falls back to the renderer's size.
         */
        private int resWidth;
        private int resHeight;

        private int[] sensorTypes;

        // loggable
        private Loggable loggable;
        private Logging.Severity loggingSeverity;

        private VideoFilter.Callback superResolutionCallback;

        // 是否将 touch 转换成 mouse 事件，默认 true
        private boolean needTouchToMouse;


        /**
         * 注意：应当传入 application context
         *
         * @param c application context
         */
        public Builder(Context c) {
            // Defaults: 60 fps, no super resolution, maximum volume 10, architecture 2 so arm-only
            // features are off, offer size taken from the view, and touch converted to mouse. The
            // base field-trial string is fixed here, and later setters append to it.
            applicationContext = c;
            fps = 60;
            superResolution = 0;
            maxAudioVolume = 10;
            computerArch = 2;
            resWidth = 0;
            resHeight = 0;
            needTouchToMouse = true;
            fieldTrials = new StringBuilder(
                    "CM-SendSidePlayoutDelayEstimate/Enabled,"
                            + "HighPassJitterMs:33/"
                            + "CM-Bwe-SQRProbingConfiguration/"
                            + "allow_target_transfer_filter,allow_rapid_recovery,"
                            + "bw_up_intervel_ms:3000,"
                            + "LowRTTNackThresholdMs:0,"
                            + "allow_rapid_nack,nack_resend_ms:20,nack_verify_ms:1/"
                            + "WebRTC-KeyframeInterval/max_wait_for_frame_ms:800/"
                            + "WebRTC-Audio-Allocation/min:64,max:128,prio:1/"
                            + "CM-Audio-Jitter-buffer-Max-Packets/10/WebRTC-Bwe-TransportWideFeedbackIntervals/min:10,max"
                            + ":20,def:20/"
                            + "WebRTC-SpsPpsIdrIsH264Keyframe/Enabled/"
            );


        }

        public Builder setSurfaceViewRenderer(SurfaceViewRenderer sr) {
            this.surfaceViewRenderer = sr;
            return this;
        }

        public Builder setXfCgTextEditor(XfCgTextEditor editor) {
            this.xfcgTextEditor = editor;
            return this;
        }

        public Builder setProd(boolean prod) {
            this.isProd = prod;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            if (deviceId != null) {
                this.deviceId = deviceId;
            }
            return this;
        }

        public Builder setStreamParams(String instanceId, String appId, String room) {
            this.instanceId = instanceId;
            this.appId = appId;
            this.room = room;
            return this;
        }

        public Builder setControlKey(String controlKey) {
            this.controlKey = controlKey;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }


        /**
         * Dumps into a new timestamped folder under the app's external files directory with a 512
         * MiB cap; the folder itself is created later by setupDumpRecvBitStream.
         */
        public Builder setDumpRecvBitStream(boolean yes) {
            final File externalFilesDir = applicationContext.getExternalFilesDir(null);
            final String path = new File(externalFilesDir,
                    System.currentTimeMillis() + "_rtc_dump").getAbsolutePath();
            // 512M
            final long size = 512 * 1024 * 1024;
            return setDumpBitStream(yes, size, path);
        }

        public Builder setDumpBitStream(boolean yes, long size, String path) {
            this.dumpRecvBitStream = yes;
            this.dumpSize = size;
            this.dumpPath = path;
            return this;
        }

        /**
         * Appends only when true; passing false adds nothing rather than an explicit Disabled
         * entry.
         */
        public Builder setDisableMediaEncryption(boolean yes) {
            if (yes) {
                fieldTrials.append("WebRTC-DisableMediaEncryption")
                        .append("/Enabled/");
            }
            return this;
        }

        public Builder setPreferH265(boolean yes) {
            this.preferH265 = yes;
            return this;
        }

        public Builder setCmLogOn(boolean yes) {
            if (yes) {
                fieldTrials.append("log_dir_path").append("/cm_log/")
                        .append("cg_log_trial_enabled").append("/Enabled/");
            }
            return this;
        }

        public Builder setForceFastRender(boolean yes) {
            if (yes) {
                fieldTrials.append("CM-ForceFastRender")
                        .append("/Enabled/");
            }
            return this;
        }

        /**
         * Turning it on also enables audio FlexFEC, so combined with setAudioFecOn both entries
         * for that trial end up in the string.
         */
        public Builder setFlexFecOn(boolean yes) {
            if (yes) {
                fieldTrials.append("WebRTC-FlexFEC-03").append("/Enabled/")
                        .append("WebRTC-FlexFEC-03-Advertised").append("/Enabled/")
                        .append("WebRTC-Audio-FlexFEC").append("/Enabled/");
            } else {
                fieldTrials.append("WebRTC-FlexFEC-03").append("/Disabled/")
                        .append("WebRTC-FlexFEC-03-Advertised").append("/Disabled/");
            }
            return this;
        }

        public Builder setAudioFecOn(boolean yes) {
            if (yes) {
                fieldTrials.append("WebRTC-Audio-FlexFEC")
                        .append("/Enabled/");
            } else {
                fieldTrials.append("WebRTC-Audio-FlexFEC")
                        .append("/Disabled/");
            }
            return this;
        }

        public Builder setRsRecOn(boolean yes) {
            if (yes) {
                fieldTrials.append("WebRTC-Video-RSFEC")
                        .append("/Enabled/");
            } else {
                fieldTrials.append("WebRTC-Video-RSFEC")
                        .append("/Disabled/");
            }
            return this;
        }

        public Builder setFrameFeedbackOn(boolean yes) {
            if (yes) {
                fieldTrials.append("WebRTC-FrameFeedbackAdvertised")
                        .append("/Enabled/");
            }

            return this;
        }

        public Builder setEnableAudioDump(boolean yes) {
            if (yes) {
                fieldTrials.append("CM-Enable-Audio-Dump")
                        .append("/Enabled/");
            }
            return this;
        }

        public Builder setEnableIpv60OnlyFix(boolean yes) {
            if (yes) {
                fieldTrials.append("WebRTC-AllowMACBasedIPv6")
                        .append("/Enabled/")
                        .append("WebRTC-BindUsingInterfaceName")
                        .append("/Enabled/")
                        .append("WebRTC-FindNetworkHandleWithoutIpv6TemporaryPart")
                        .append("/Enabled/");
            }
            return this;
        }

        /***
         * webrtc sdk event log + cm mark event log
         * @param yes 是否打开 event log
         * @param allowMsgLog 为 true 时额外允许远端获取以及本地、远端 event log 记录
         *
         */
        public Builder setEventLogEnable(boolean yes, boolean allowMsgLog) {
            // Both branches enable the event-log datachannel; allowMsgLog adds remote fetch and
            // local and remote recording. The new event-log format is enabled in both cases.
            if (yes) {
                if (allowMsgLog) {
                    fieldTrials.append("CM-Log-Configuration")
                            .append("/")
                            .append("allow_event_log_datachannel")
                            .append(",")
                            .append("allow_get_remote")
                            .append(",")
                            .append("allow_local_event_log_record")
                            .append(",")
                            .append("allow_remote_event_log_record")
                            .append("/");
                } else {
                    fieldTrials.append("CM-Log-Configuration")
                            .append("/")
                            .append("allow_event_log_datachannel")
                            .append("/");
                }
                fieldTrials.append("WebRTC-RtcEventLogNewFormat")
                        .append("/Enabled/");
            }
            return this;
        }

        public Builder setLoggable(Loggable loggable) {
            this.loggable = loggable;
            return this;
        }

        /**
         * Verbose adds connection verbose logging plus verbose log messages, info adds info-level
         * messages, and any other value, including null, appends a disabled verbose entry. The
         * stored severity is later replaced with LS_WARNING when no loggable is set.
         */
        public Builder setLoggingSeverity(Logging.Severity loggingSeverity) {
            this.loggingSeverity = loggingSeverity;
            if (loggingSeverity == Logging.Severity.LS_VERBOSE) {
                fieldTrials.append("CM-Connection-VerboseLog-Enabled")
                        .append("/Enabled/")
                        .append("CM-RtcEventLog-LogMessage-Enabled")
                        .append("/Enabled/")
                        .append("CM-LogMessage-Severity")
                        .append("/")
                        .append("LS_VERBOSE")
                        .append("/");
            } else if (loggingSeverity == Logging.Severity.LS_INFO) {
                fieldTrials.append("CM-RtcEventLog-LogMessage-Enabled")
                        .append("/Enabled/")
                        .append("CM-LogMessage-Severity")
                        .append("/")
                        .append("LS_INFO")
                        .append("/");
            } else {
                fieldTrials.append("CM-Connection-VerboseLog-Enabled")
                        .append("/Disabled/");
            }
            return this;
        }

        /**
         * startBitrate is kept on the builder and printed by toString; only min and max are copied
         * into the client.
         */
        public Builder setBitrateRange(int startBitrate, int minBitrate, int maxBitrate) {
            this.startBitrate = startBitrate;
            this.minBitrate = minBitrate;
            this.maxBitrate = maxBitrate;
            return this;
        }

        public Builder setNetworkIgnoreMask(int networkIgnoreMask) {
            this.networkIgnoreMask = networkIgnoreMask;
            return this;
        }

        /***
         * 是否硬解, yes硬解，no软解
         * @param yes
         * @return
         */
        public Builder setHardwareDecode(boolean yes) {
            this.isHardwareDecode = yes;
            return this;
        }

        /**
         * 硬解时是否共享 EGL Context
         *
         * @param yes
         * @return
         */
        public Builder setShareEglContext(boolean yes) {
            this.isShareEglContext = yes;
            return this;
        }

        /**
         * 控制是否启用 opensles
         */
        public Builder setEnableOpenSles(boolean yes) {
            this.isEnableOpenSles = yes;
            return this;
        }


        public Builder setEnableVDecoder(boolean yes) {
            this.isEnableVDecoder = yes;
            return this;
        }

        public Builder setResolutionLevel(int level) {
            this.resolutionLevel = level;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setMaxAudioVolume(double volume) {
            this.maxAudioVolume = volume;
            return this;
        }

        public Builder setComArch(int computerArch) {
            this.computerArch = computerArch;
            return this;
        }


        public Builder setFrameSize(int width, int height) {
            this.frameWidth = width;
            this.frameHeight = height;
            return this;
        }

        /**
         * Zero or negative values leave the previous fps, 60 by default.
         */
        public Builder setFps(int fps) {
            if (fps > 0) {
                this.fps = fps;
            }
            return this;
        }

        /**
         * Stored as given; the client turns null into an empty array.
         */
        public Builder setSensorTypes(int[] sensorTypes) {
            this.sensorTypes = sensorTypes;
            return this;
        }

        public Builder setSuperResolution(int mode) {
            this.superResolution = mode;
            return this;
        }

        public Builder setSuperResolutionCallback(VideoFilter.Callback superResolutionCallback) {
            this.superResolutionCallback = superResolutionCallback;
            return this;
        }

        public Builder setResolutionSize(int resWidth, int resHeight) {
            this.resWidth = resWidth;
            this.resHeight = resHeight;
            return this;
        }

        public Builder setNeedTouchToMouse(boolean needTouchToMouse) {
            this.needTouchToMouse = needTouchToMouse;
            return this;
        }

        @Override
        public String toString() {
            return "Builder{"
                    + "applicationContext=" + applicationContext
                    + ", surfaceViewRenderer=" + surfaceViewRenderer
                    + ", xfcgTextEditor=" + xfcgTextEditor
                    + ", isProd=" + isProd
                    + ", gameId='" + gameId + '\''
                    + ", deviceId='" + deviceId + '\''
                    + ", instanceId='" + instanceId + '\''
                    + ", appId='" + appId + '\''
                    + ", room='" + room + '\''
                    + ", controlKey='" + controlKey + '\''
                    + ", userId='" + userId + '\''
                    + ", preferH265=" + preferH265
                    + ", startBitrate=" + startBitrate
                    + ", minBitrate=" + minBitrate
                    + ", maxBitrate=" + maxBitrate
                    + ", fps=" + fps
                    + ", superResolution=" + superResolution
                    + ", sensorTypes=" + Arrays.toString(sensorTypes)
                    + ", direction=" + direction
                    + ", resolutionLevel=" + resolutionLevel
                    + ", maxAudioVolume=" + maxAudioVolume
                    + ", fieldTrials=" + fieldTrials
                    + ", loggable=" + loggable
                    + ", loggingSeverity=" + loggingSeverity
                    + ", isHardwareDecode=" + isHardwareDecode + "\n"
                    + ", isShareEglContext=" + isShareEglContext + "\n"
                    + ", isEnableOpenSles=" + isEnableOpenSles + "\n"
                    + ", isEnableVDecoder=" + isEnableVDecoder + "\n"
                    + ", startBitrate=" + startBitrate + "\n"
                    + ", minBitrate=" + minBitrate + "\n"
                    + ", maxBitrate=" + maxBitrate + "\n"
                    + ", networkIgnoreMask=" + networkIgnoreMask + "\n"
                    + ", direction=" + direction + "\n"
                    + ", resolutionLevel=" + resolutionLevel + "\n"
                    + ", maxAudioVolume=" + maxAudioVolume + "\n"
                    + ", computerArch=" + computerArch + "\n"
                    + ", fps=" + fps + "\n"
                    + ", superResolutionCallback=" + superResolutionCallback + "\n"
                    + ", surfaceViewRenderer=" + surfaceViewRenderer + "\n"
                    + ", xfcgTextEditor=" + xfcgTextEditor + "\n"
                    + ", resWidth=" + resWidth + "\n"
                    + ", resHeight=" + resHeight + "\n"
                    + ", needTouchToMouse=" + needTouchToMouse + "\n"
                    + '}';
        }

        /**
         * Construction does real work: it initialises WebRTC, creates the EGL context and factory,
         * and posts renderer setup to the main thread, so an unsupported decoder option throws
         * from here.
         */
        public YjpRtcClient build() {
            CGLog.i(TAG, "YjpRtcClient.Builder: " + this);
            return new YjpRtcClient(this);
        }
    }
}

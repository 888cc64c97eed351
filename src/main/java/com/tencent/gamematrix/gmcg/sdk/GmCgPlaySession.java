/*
 * Construction builds the renderer, a 1x1 text editor and an info overlay, places them in the
 * container and routes key, generic-motion and touch input to the gamepad handler, the stream
 * client or the touch timers. startPlay advances through the statuses asynchronously, and only
 * startStream, after the config reply, creates the client, which restartPlay replaces and
 * releasePlay destroys. Client calls check mRtc for null, so most do nothing before start or after
 * release. Outgoing data-channel messages wait in mPendingDcEvents until the cirrus channel
 * reports ready. Client callbacks may come on any thread and post their listener work to mMain.
 */
package com.tencent.gamematrix.gmcg.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamematrix.gmcg.api.GmCgApiService;
import com.tencent.gamematrix.gmcg.api.GmCgDcEventParser;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.GmCgPlayDcEventListener;
import com.tencent.gamematrix.gmcg.api.GmCgPlayPerfListener;
import com.tencent.gamematrix.gmcg.api.GmCgPlayPushEventListener;
import com.tencent.gamematrix.gmcg.api.GmCgPlayStatus;
import com.tencent.gamematrix.gmcg.api.GmCgPlayStatusListener;
import com.tencent.gamematrix.gmcg.api.GmCgSdkScreenShotListener;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameConfigInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameStreamQualityCfg;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayPerfInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgSessionCfg;
import com.tencent.gamematrix.gmcg.base.delaycount.GmCgDelayCounter;
import com.tencent.gamematrix.gmcg.base.helper.CGNestedJsonBuilder;
import com.tencent.gamematrix.gmcg.webrtc.CGSessionCtx;
import com.tencent.gamematrix.gmcg.webrtc.PerfValue;
import com.tencent.gamematrix.gmcg.webrtc.ReportPerfValue;
import com.tencent.gamematrix.gmcg.webrtc.TextureViewRenderer;
import com.tencent.gamematrix.gmcg.webrtc.VideoCodecType;
import com.tencent.gamematrix.gmcg.webrtc.WebRTCEvents;
import com.tencent.gamematrix.gmcg.webrtc.WebRTCParameters;
import com.tencent.gamematrix.gmcg.webrtc.gamepad.GamePadEventHandler;
import com.tencent.gamematrix.gmcg.webrtc.gamepad.api.IGamePadMsgSender;
import com.tencent.gamematrix.gmcg.webrtc.gamepad.utils.InputUtils;
import com.tencent.gamematrix.gmvideofilter.VideoFilter;
import com.tencent.gamematrix.gubase.util.util.NetworkUtil;
import com.tencent.gamematrix.xfcg.compat.XfCgWebRtcCompat;
import com.tencent.gamematrix.xfcg.compat.XfCgWebRtcFactory;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.webrtc.view.FilterSurfaceViewRenderer;
import com.tencent.gamematrix.xfcg.webrtc.view.XfCgTextEditor;

import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A play session on an allocated cloud device: gets the game's config, puts a renderer into the
 * container and streams the device into it through the client that XfCgWebRtcFactory picks by the
 * device's stream type. The client's events become the listeners' statuses, perf updates,
 * data-channel and push events, all on the main thread; the session's sends go through the client.
 * Data-channel events are JSON with a "cmd"; those the session sends to the game are wrapped as
 * CMD_ANDROID_EVENT (see CGDcEventMidasResAck).
 */
public class GmCgPlaySession implements WebRTCEvents, XfCgWebRtcFactory.Options, IGamePadMsgSender {

    private static final String TAG = "GmCgPlaySession";
    /** Untouched this long while streaming, the player is idle (touch event 2). */
    private static final long IDLE_TIME_MILLIS = 60_000L;

    private final Activity mActivity;
    private final GmCgDeviceInfo mDeviceInfo;
    private final GmCgSessionCfg mSessionCfg;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final FilterSurfaceViewRenderer mRenderer;
    private final XfCgTextEditor mTextEditor;
    private final TextView mExtraInfoOverlay;
    private final GamePadEventHandler mGamePadEventHandler = new GamePadEventHandler();
    /**
     * Checked in registration order; the first one whose cmd matches takes the event.
     */
    private final List<GmCgDcEventParser> mDcEventParsers = new ArrayList<>();
    /**
     * Serialized messages that waited for the data channel. They are flushed in order and cleared
     * when cirrus connects.
     */
    private final List<String> mPendingDcEvents = new ArrayList<>();
    /**
     * Fixed instances so removeCallbacks can cancel exactly these pending posts. mNoTouch sends
     * touch event 0 once the configured no-touch time passes without a touch.
     */
    private final Runnable mNoTouch = () -> sendTouchEvent(0);
    /**
     * Fires after IDLE_TIME_MILLIS without a touch. A new touch or a first frame restarts it, and
     * a pause removes it.
     */
    private final Runnable mIdle = () -> sendTouchEvent(2);

    /**
     * The last container set. Screenshots draw it, and releasePlay removes the renderer from it.
     */
    private FrameLayout mContainer;
    /**
     * Created per startPlay for the config request; stopPlay cancels it.
     */
    private GmCgApiService mApiService;
    /**
     * Null until the config request answers, or fails with pAllowWorkIfNoGameConfig set, so
     * quality calls before that do nothing.
     */
    private GmCgGameConfigInfo mGameConfigInfo;
    /**
     * Built anew in startStream. setPlayStreamQuality updates its bitrate, so getWebRTCParameters
     * hands out the current range.
     */
    private WebRTCParameters mWebRTCParameters;
    /**
     * The stream client. It is null before startStream, after restartPlay tears it down and after
     * releasePlay.
     */
    private XfCgWebRtcCompat mRtc;
    /**
     * Changed only through updateStatus; volatile so that a read on another thread sees the latest
     * value.
     */
    private volatile GmCgPlayStatus mPlayStatus = GmCgPlayStatus.StatusStart;
    /**
     * True only between the cirrus channel's ready event and the next stop, restart or pause;
     * while it is false, sendChannelData queues.
     */
    private boolean mDcConnected;
    /** A resumed stream's first frame is reported as the first frame again (the renderer reports one per init). */
    private volatile boolean mAwaitResumedFrame;
    /**
     * Lets the listener tell the session's first soft-keyboard show from later ones.
     */
    private boolean mFirstSoftKeyboard = true;
    /**
     * The last codec the client reported, copied into each perf sample; UNKNOWN until
     * onEventCodecTypeReported runs.
     */
    private String mDecodeType = VideoCodecType.UNKNOWN.name();

    private GmCgPlayStatusListener mStatusListener;
    private GmCgPlayPerfListener mPerfListener;
    private GmCgPlayDcEventListener mDcEventListener;
    private GmCgPlayPushEventListener mPushEventListener;

    GmCgPlaySession(Activity activity, GmCgDeviceInfo deviceInfo, GmCgSessionCfg sessionCfg, FrameLayout container) {
        mActivity = activity;
        mDeviceInfo = deviceInfo;
        mSessionCfg = sessionCfg;
        mRenderer = new FilterSurfaceViewRenderer(activity) {
            @Override
            public void onFrame(VideoFrame frame) {
                super.onFrame(frame);
                // Only the first frame after a resume clears the flag, so
                // onEventFirstFrameRendered runs once per resume.
                if (mAwaitResumedFrame) {
                    mAwaitResumedFrame = false;
                    onEventFirstFrameRendered();
                }
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Only ACTION_DOWN restarts the touch timers, so a long drag counts as one touch;
                // the event still reaches the view either way.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    onPlayViewTouched();
                }
                return super.dispatchTouchEvent(event);
            }
        };
        // Focusable in touch mode so the renderer can take focus and so receive the key events
        // routed below.
        mRenderer.setFocusableInTouchMode(true);
        // Keys reach onRendererKey only while the renderer has focus, which the first rendered
        // frame gives it.
        mRenderer.setOnKeyListener((v, keyCode, event) -> onRendererKey(keyCode, event));
        mRenderer.setOnGenericMotionListener((v, event) -> onRendererGenericMotion(event));
        mTextEditor = new XfCgTextEditor(activity);
        mExtraInfoOverlay = new TextView(activity);
        // Shown from the start only when the session config asks for it; showPlayExtraInfoOverlay
        // toggles it later.
        mExtraInfoOverlay.setVisibility(sessionCfg.pShowExtraInfoOverlay ? View.VISIBLE : View.GONE);
        // The messages the gamepad handler builds come back through sendGamePadMsg, since this
        // session is the handler's sender.
        mGamePadEventHandler.setGamePadMsgSender(this);
        mGamePadEventHandler.setDeviceFrameSize(deviceInfo.getWidth(), deviceInfo.getHeight());
        // Called last, after the renderer, editor and overlay exist, because it adds all three to
        // the container.
        setPlayContainer(container, sessionCfg.pGameScreenOrientation, false);
    }

    public void setPlayStatusListener(GmCgPlayStatusListener listener) {
        mStatusListener = listener;
    }

    public void setPlayPerfListener(GmCgPlayPerfListener listener) {
        mPerfListener = listener;
    }

    public void setPlayDcEventListener(GmCgPlayDcEventListener listener) {
        mDcEventListener = listener;
    }

    public void setPlayPushEventListener(GmCgPlayPushEventListener listener) {
        mPushEventListener = listener;
    }

    /** Handles the data-channel events whose cmd it provides (before the session's own). */
    public void addDcEventParser(GmCgDcEventParser parser) {
        mDcEventParsers.add(parser);
    }

    public GmCgPlayStatus getPlayStatus() {
        return mPlayStatus;
    }

    /**
     * Puts the renderer, the text editor and the extra info overlay into the container (out of
     * any other one).
     */
    public void setPlayContainer(FrameLayout container, int screenOrientation, boolean keepView) {
        mContainer = container;
        // Each view is detached from its old parent first, because addView throws
        // IllegalStateException for a view that still has a parent.
        for (View view : new View[] {mTextEditor, mRenderer, mExtraInfoOverlay}) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // A 1x1 editor stays in the hierarchy, so it can hold focus and take the soft keyboard
        // without covering the stream.
        container.addView(mTextEditor, new FrameLayout.LayoutParams(1, 1));
        // Added in this order: the editor behind, the renderer filling the container, and the
        // overlay on top at its wrapped size.
        container.addView(mRenderer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(mExtraInfoOverlay, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * StatusStart, then the device, the game's config and its qualities, then the client starts
     * (StatusRTCConnected and the rest come from its events). Without a game config the session
     * goes on only when the config allows it, else it fails with the request's error.
     */
    public void startPlay() {
        GmCgDelayCounter.getInstance().recordPlayStart();
        // Reported on the caller's thread before anything is posted, so listeners see StatusStart
        // synchronously.
        updateStatus(GmCgPlayStatus.StatusStart, null);
        // the rest goes on from the main loop, after the caller has set up what the device's
        // status registers (GmMcCgPlayViewModel makes its DC-event helper right after startPlay)
        mMain.post(() -> {
            // Here the device info is the status argument; later statuses carry the config and the
            // quality list.
            updateStatus(GmCgPlayStatus.StatusDeviceReadyToConnect, mDeviceInfo);
            // A new API service per start, which stopPlay cancels; startStream also ignores a
            // reply that comes after the stop.
            mApiService = GmCgSdk.createApiService();
            mApiService.getGameConfigInfo(mDeviceInfo.getDeviceTag(), new GmCgApiService.GetGameConfigResultListener() {
                @Override
                public void onGotGameConfig(GmCgGameConfigInfo gameConfigInfo) {
                    startStream(gameConfigInfo);
                }

                @Override
                public void onGotFail(GmCgError error) {
                    if (mSessionCfg.pAllowWorkIfNoGameConfig) {
                        // With an empty config there is no codec preference and no quality list,
                        // so no bitrate range is set in startStream.
                        startStream(new GmCgGameConfigInfo());
                    } else {
                        onError(error);
                    }
                }
            });
        });
    }

    private void startStream(GmCgGameConfigInfo gameConfigInfo) {
        // A stop that came while the config was loading wins: the status does not change and no
        // client is made.
        if (mPlayStatus == GmCgPlayStatus.StatusStopped) {
            return;
        }
        mGameConfigInfo = gameConfigInfo;
        updateStatus(GmCgPlayStatus.StatusGameConfigGot, gameConfigInfo);
        // Read from the config just stored, so mGameConfigInfo must be set first.
        GmCgGameStreamQualityCfg quality = preferredStreamQuality();
        // H265 is preferred only when the config names it, case-insensitively: "h265" counts, and
        // a null codec config means false.
        mWebRTCParameters = new WebRTCParameters()
                .setPreferH265(gameConfigInfo.pGameCodecConfig != null
                        && "H265".equalsIgnoreCase(gameConfigInfo.pGameCodecConfig.pCodecType))
                .setNeedTouchToMouse(true);
        if (quality != null) {
            mWebRTCParameters.setBitRate(quality.pBandwidthMax, quality.pBandwidthMin, quality.pBandwidthMax);
        }
        if (gameConfigInfo.hasStreamQualityCfg()) {
            updateStatus(GmCgPlayStatus.StatusStreamQualityConfigGot, gameConfigInfo.pStreamQualityCfg);
            if (mSessionCfg.pEnableAdaptiveStreamQuality && mStatusListener != null && quality != null) {
                mStatusListener.onGmCgPreferredStreamQuality(quality);
            }
        }
        // The factory picks the client type and reads the parameters, config and renderer back
        // through this session's Options methods, so the fields above must be set first.
        mRtc = XfCgWebRtcFactory.create(this);
        // the local voice track is made with the connection, off until switchOnVoice
        mRtc.enableVoice(true);
        mRtc.start();
    }

    /** Stops the stream (the device stays allocated); StatusStopped at once. */
    public void stopPlay() {
        // Drops every pending main-thread post: the touch and idle timers, the loading-finished
        // post and client events not yet handled.
        mMain.removeCallbacksAndMessages(null);
        if (mApiService != null) {
            mApiService.cancel();
        }
        if (mRtc != null) {
            mRtc.stop();
        }
        mDcConnected = false;
        // Client events that arrive after this see StatusStopped, and most of them return early.
        updateStatus(GmCgPlayStatus.StatusStopped, null);
    }

    /**
     * Connects the stream again (a new pull of the same device) through a new client, whose
     * renderer reports its first frame again.
     */
    public void restartPlay() {
        if (mRtc != null) {
            // The old client is stopped and destroyed before startPlay, which makes a new one only
            // after the config has been fetched again.
            mRtc.stop();
            mRtc.onDestroy();
            mRtc = null;
        }
        mDcConnected = false;
        // the new client's renderer reports its own first frame
        mAwaitResumedFrame = false;
        startPlay();
    }

    /** Resumes a stream that enableRemoteMediaStream(false) stopped. */
    public void resumePlay() {
        // Resumes only a paused stream; in any other status this does nothing.
        if (mPlayStatus == GmCgPlayStatus.RemoteStreamStopped) {
            enableRemoteMediaStream(true);
        }
    }

    /** Stops the stream and frees the client and the renderer. */
    public void releasePlay() {
        // Skipped when already stopped, so releasing after stopPlay does not report StatusStopped
        // twice.
        if (mPlayStatus != GmCgPlayStatus.StatusStopped) {
            stopPlay();
        }
        if (mRtc != null) {
            mRtc.onDestroy();
            mRtc = null;
        }
        if (mContainer != null) {
            mContainer.removeView(mRenderer);
        }
    }

    public void onPageDestroy() {
        releasePlay();
    }

    /** Pauses (false: RemoteStreamStopped) or resumes the remote stream. */
    public void enableRemoteMediaStream(boolean enable) {
        if (mRtc == null) {
            return;
        }
        mRtc.enableRemoteMediaStream(enable);
        if (!enable) {
            // A paused stream sends no idle event; the wait starts again with the next first
            // frame.
            mMain.removeCallbacks(mIdle);
            // Marked not connected, so sends queue in mPendingDcEvents until the next cirrus ready
            // event.
            mDcConnected = false;
            updateStatus(GmCgPlayStatus.RemoteStreamStopped, null);
        } else {
            // Set before the resume so that the first frame after it is reported as a first frame,
            // which restarts the idle wait and the loading-finished post.
            mAwaitResumedFrame = true;
            // Loading starts over from StatusStart; resumePlay depends on RemoteStreamStopped to
            // tell that a pause happened.
            updateStatus(GmCgPlayStatus.StatusStart, null);
        }
    }

    /**
     * Applies the game's quality with this id as the stream's bitrate range (a client made later
     * starts with it); an unknown id changes nothing.
     */
    public void setPlayStreamQuality(int qualityId) {
        // Before the config arrives, or with no qualities in it, any id is ignored.
        if (mGameConfigInfo == null || !mGameConfigInfo.hasStreamQualityCfg()) {
            return;
        }
        for (GmCgGameStreamQualityCfg quality : mGameConfigInfo.pStreamQualityCfg) {
            if (quality.pId == qualityId) {
                // mWebRTCParameters is non-null here, because mGameConfigInfo is set only in
                // startStream, right before the parameters are built.
                mWebRTCParameters.setBitRate(quality.pBandwidthMax, quality.pBandwidthMin, quality.pBandwidthMax);
                if (mRtc != null) {
                    mRtc.setVideoBitrate(quality.pBandwidthMin, quality.pBandwidthMax);
                }
                if (mPerfListener != null) {
                    mPerfListener.onGmCgPlayPerfStreamQualityAdjust(false, quality);
                }
                return;
            }
        }
    }

    /** Picks the game's preferred quality again (the default one) and applies it. */
    public void regenerateAdaptivePlayStreamQuality(boolean notify) {
        GmCgGameStreamQualityCfg quality = preferredStreamQuality();
        if (quality == null) {
            return;
        }
        // Re-applied by id, so the bitrate, the client and the perf listener update exactly as
        // they would for a manual choice.
        setPlayStreamQuality(quality.pId);
        if (notify && mStatusListener != null) {
            mStatusListener.onGmCgPreferredStreamQuality(quality);
        }
    }

    private GmCgGameStreamQualityCfg preferredStreamQuality() {
        if (mGameConfigInfo == null || !mGameConfigInfo.hasStreamQualityCfg()) {
            return null;
        }
        for (GmCgGameStreamQualityCfg quality : mGameConfigInfo.pStreamQualityCfg) {
            // The first entry flagged as default wins, so [A, B(default), C(default)] gives B;
            // with none flagged, the list's first entry is used.
            if (quality.pIsDefault) {
                return quality;
            }
        }
        return mGameConfigInfo.pStreamQualityCfg.get(0);
    }

    public void switchOnVoice(boolean enable) {
        if (mRtc != null) {
            mRtc.switchOnVoice(enable);
        }
    }

    public void switchOnGps(boolean enable) {
        if (mRtc != null) {
            mRtc.switchOnGps(enable);
        }
    }

    /** Sends a picture (a local file) to the cloud device. */
    public void sendImage(String path) {
        if (mRtc != null) {
            mRtc.sendPhoto(path);
        }
    }

    public void sendGameLoginState(int state) {
        sendDcEvent("CMD_GAME_LOGIN_STATE", "state", state);
    }

    public void sendAppMonitorReq(int type) {
        sendDcEvent("CMD_APP_MONITOR_REQ", "type", type);
    }

    public void sendRefreshGameReq() {
        sendDcEvent("CMD_REFRESH_GAME", "", "");
    }

    public void sendRestartGameReq() {
        sendDcEvent("CMD_RESTART_GAME", "", "");
    }

    public void sendSwitchInfoLayerReq() {
        sendDcEvent("CMD_SWITCH_INFO_LAYER", "", "");
    }

    /** Asks the device for its log, with the user's feedback. */
    public void sendUserFeedback(boolean uploadLog) {
        sendDcEvent("CMD_USER_FEEDBACK", "uploadLog", uploadLog);
    }

    public void setPlaySceneInfo(String sceneInfo) {
        sendDcEvent("CMD_PLAY_SCENE_INFO", "scene", sceneInfo);
    }

    public void setInGameLoginYybParam(String param) {
        sendDcEvent("CMD_IN_GAME_LOGIN_YYB_PARAM", "param", param);
    }

    public void setCloudGameLoginParam(int channel, String delegateCode) {
        // Channel and code travel as one string: channel 2 with "abc" sends "2:abc".
        sendDcEvent("CMD_CLOUD_GAME_LOGIN", "channel", channel + ":" + delegateCode);
    }

    /** Tells the game the screen's new orientation (1 portrait, 2 landscape). */
    public void changeOrientationOnFly(int orientation) {
        sendDcEvent("CMD_SCREEN_ORIENTATION", "orientation", orientation);
    }

    private void sendDcEvent(String cmd, String key, Object value) {
        // The chain nests from the inside out: the key and value go under "data" beside the inner
        // cmd, that object goes under "androidEvent", and CMD_ANDROID_EVENT is the outer cmd. So
        // sendGameLoginState(1) carries {"state":1} two levels down.
        sendChannelData(new CGNestedJsonBuilder()
                .put(key, value)
                .wrapUp("data", false)
                .put("cmd", cmd)
                .wrapUp("androidEvent", false)
                .put("cmd", "CMD_ANDROID_EVENT")
                .build()
                .toString());
    }

    /** Kept until the data channel is ready. */
    private void sendChannelData(String data) {
        // Before the client exists or the channel is ready, a message waits and goes out in order
        // once cirrus connects. A login state sent right after startPlay is one example.
        if (mRtc == null || !mDcConnected) {
            mPendingDcEvents.add(data);
            return;
        }
        mRtc.sendChannelData(data);
    }

    public void showPlayExtraInfoOverlay(boolean show) {
        mExtraInfoOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The play view as it shows now. */
    public void screenShotPlaySessionView(GmCgSdkScreenShotListener listener) {
        // Shoots the whole container when there is one, so the overlay and other views in it are
        // included; otherwise only the renderer.
        View view = mContainer != null ? mContainer : mRenderer;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        // A SurfaceView's video lives on its own surface and is not drawn into a Canvas, so this
        // bitmap holds the views but not the picture; PixelCopy fetches the video.
        view.draw(new Canvas(bitmap));
        Surface surface = mRenderer.getHolder().getSurface();
        // PixelCopy exists from API 24 (N). Older systems, or a surface that is not yet valid, get
        // the views-only bitmap.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || surface == null || !surface.isValid()) {
            listener.onScreenShotResult(bitmap);
            return;
        }
        // Sized to the renderer rather than the container, since the copy covers only the
        // renderer's surface.
        Bitmap video = Bitmap.createBitmap(Math.max(1, mRenderer.getWidth()), Math.max(1, mRenderer.getHeight()),
                Bitmap.Config.ARGB_8888);
        // The renderer's offset inside the container, so the video lands where it shows on screen;
        // zero when the renderer itself is the shot view.
        int left = view == mRenderer ? 0 : mRenderer.getLeft();
        int top = view == mRenderer ? 0 : mRenderer.getTop();
        PixelCopy.request(mRenderer, video, result -> {
            // A failed copy falls back to the views-only bitmap, so the listener still gets a
            // result.
            if (result != PixelCopy.SUCCESS) {
                listener.onScreenShotResult(bitmap);
                return;
            }
            Bitmap shot = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            // Video first, then the view bitmap over it, so the views stay on top of the picture.
            canvas.drawBitmap(video, left, top, null);
            canvas.drawBitmap(bitmap, 0, 0, null);
            listener.onScreenShotResult(shot);
        }, mMain);
    }

    //------------------------------------ input ------------------------------------

    /** Gamepad keys go to the gamepad handler, other keys to the device as keyboard keys. */
    private boolean onRendererKey(int keyCode, KeyEvent event) {
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        if (InputUtils.isGamepadSource(event.getSource())) {
            return down ? mGamePadEventHandler.onKeyDown(keyCode, event) : mGamePadEventHandler.onKeyUp(keyCode, event);
        }
        // BACK is left unhandled so the activity still gets it; with no client, every non-gamepad
        // key falls through to the system as well.
        if (mRtc == null || keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        try {
            if (down) {
                mRtc.sendKeyDown(keyCode);
            } else {
                mRtc.sendKeyUp(keyCode);
            }
            return true;
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    /** A gamepad's sticks to the gamepad handler; a mouse's moves, buttons and wheel to the device. */
    private boolean onRendererGenericMotion(MotionEvent event) {
        if (InputUtils.isGamepadSource(event.getSource())) {
            return mGamePadEventHandler.onGenericMotionEvent(event);
        }
        // Only mouse events go on; generic motion from other sources is left unhandled.
        if (mRtc == null || !event.isFromSource(InputDevice.SOURCE_MOUSE)) {
            return false;
        }
        // The int cast cuts positions to whole pixels.
        int x = (int) event.getX();
        int y = (int) event.getY();
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    // Coordinates are in renderer pixels and are sent together with the renderer's
                    // current size.
                    mRtc.sendMouseMove(x, y, mRenderer.getWidth(), mRenderer.getHeight());
                    return true;
                case MotionEvent.ACTION_SCROLL:
                    // The vertical wheel axis is truncated to int, so 1.0 gives 1 and a 0.5 step
                    // gives 0.
                    mRtc.sendMouseWheel(x, y, (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                    return true;
                case MotionEvent.ACTION_BUTTON_PRESS:
                case MotionEvent.ACTION_BUTTON_RELEASE:
                    boolean press = event.getActionMasked() == MotionEvent.ACTION_BUTTON_PRESS;
                    int button = event.getActionButton();
                    if (button == MotionEvent.BUTTON_SECONDARY) {
                        if (press) mRtc.sendMouseRightButtonDown(); else mRtc.sendMouseRightButtonUp();
                    } else if (button == MotionEvent.BUTTON_TERTIARY) {
                        if (press) mRtc.sendMouseMiddleButtonDown(); else mRtc.sendMouseMiddleButtonUp();
                    } else {
                        // Any other button, the primary one included, counts as the left button.
                        if (press) mRtc.sendMouseLeftButtonDown(); else mRtc.sendMouseLeftButtonUp();
                    }
                    return true;
                default:
                    return false;
            }
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    /**
     * A touch (event 1) ends the no-touch and idle waits and starts them again: the no-touch time
     * later event 0, the idle time later event 2 (idle).
     */
    private void onPlayViewTouched() {
        mMain.removeCallbacks(mNoTouch);
        mMain.removeCallbacks(mIdle);
        sendTouchEvent(1);
        // pNoTouchEventTimeSeconds is in seconds, so 30 posts event 0 after 30000 ms; each touch
        // pushes both waits back.
        mMain.postDelayed(mNoTouch, mSessionCfg.pNoTouchEventTimeSeconds * 1000L);
        mMain.postDelayed(mIdle, IDLE_TIME_MILLIS);
    }

    private void sendTouchEvent(int type) {
        // Touch events go to the DC-event listener rather than straight onto the data channel, and
        // stop once the session is stopped.
        if (mDcEventListener != null && mPlayStatus != GmCgPlayStatus.StatusStopped) {
            mDcEventListener.onGmCgSendTouchEvent(type);
        }
    }

    @Override
    public void sendGamePadMsg(ByteBuffer msg) {
        // Gamepad messages sent without a client are dropped, not queued like data-channel
        // messages.
        if (mRtc != null) {
            mRtc.sendGamepadEvent(msg);
        }
    }

    //------------------------------------ statuses ------------------------------------

    private void updateStatus(GmCgPlayStatus status, Object arg) {
        CGLog.i(TAG, "status: " + status.getStatusName());
        mPlayStatus = status;
        if (mStatusListener != null) {
            mStatusListener.onGmCgPlayStatusUpdate(status, arg);
            // Progress is the status code as a share of StatusLoadingFinished's code, capped at
            // 100. With a finished code of 12 and a status code of 3 it is 3*100/12 = 25, and any
            // code above the finished one still gives 100.
            mStatusListener.onGmCgPlayLoadingProgressUpdate(status,
                    Math.min(100, status.getStatusCode() * 100 / GmCgPlayStatus.StatusLoadingFinished.getStatusCode()), false);
        }
    }

    /**
     * Errors are only reported: the status stays as it was, and the client keeps running until the
     * caller stops it.
     */
    private void onError(GmCgError error) {
        CGLog.e(TAG, "play error: " + error.getDetailErrorMsg());
        if (mStatusListener != null) {
            mStatusListener.onGmCgPlayError(error);
        }
    }

    //------------------------------------ WebRTCEvents (any thread, handled on the main one) ------------------------------------

    @Override
    public void onEventStart() {
    }

    @Override
    public void onEventBeforeConnected(String localAddr, String remoteAddr, boolean relay) {
    }

    @Override
    public void onEventConnecting(String localAddr, String remoteAddr, boolean relay) {
        // Connect and offer times feed only the delay counter; no status changes here.
        GmCgDelayCounter.getInstance().recordRtcConnecting();
    }

    @Override
    public void onEventOfferCreated(String localSdp) {
        GmCgDelayCounter.getInstance().recordOfferCreated();
    }

    @Override
    public void onEventPullStreamError(int requestType, int errorCode, String errMsg) {
        CGLog.e(TAG, "pull stream failed: " + requestType + " " + errorCode + " " + errMsg);
        // Posted so the error listener runs on the main thread, whatever thread the client calls
        // from.
        mMain.post(() -> onError(GmCgError.ErrorRtcPullStreamFail));
    }

    @Override
    public void onEventConnected(String localAddr, String remoteAddr, boolean relay) {
        GmCgDelayCounter.getInstance().recordRtcConnected();
        mMain.post(() -> {
            // A connection event that races a stop does not move a stopped session back to
            // connected.
            if (mPlayStatus != GmCgPlayStatus.StatusStopped) {
                updateStatus(GmCgPlayStatus.StatusRTCConnected, null);
            }
        });
    }

    @Override
    public void onEventConnectFailed(ConnectionState state, String reason) {
        mMain.post(() -> onError(GmCgError.ErrorRtcConnectFail));
    }

    /** The cirrus channel carries the data-channel events: ready, and what waited for it goes. */
    @Override
    public void onEventDataChannelConnected(String label) {
        // Other data channels neither mark the session ready nor flush the queue.
        if (!"cirrus".equals(label)) {
            return;
        }
        mMain.post(() -> {
            // mRtc is checked again on main, because a release between the event and this post
            // leaves nothing to send through.
            if (mRtc == null || mPlayStatus == GmCgPlayStatus.StatusStopped) {
                return;
            }
            mDcConnected = true;
            // Flushed in queue order before the listener hears the channel is ready, so anything
            // the listener sends goes out after them.
            for (String data : mPendingDcEvents) {
                mRtc.sendChannelData(data);
            }
            mPendingDcEvents.clear();
            if (mDcEventListener != null) {
                mDcEventListener.onGmCgPlayDcConnectionReady();
            }
        });
    }

    /**
     * StatusFirstFramedRendered and StatusInStreaming; StatusLoadingFinished after the loading delay.
     * The renderer takes the focus, so that the window's keys reach it; the idle wait starts.
     */
    @Override
    public void onEventFirstFrameRendered() {
        mMain.post(() -> {
            if (mPlayStatus == GmCgPlayStatus.StatusStopped) {
                return;
            }
            mRenderer.requestFocus();
            GmCgDelayCounter.getInstance().recordFirstFrameRendered(mDeviceInfo.getDeviceID());
            updateStatus(GmCgPlayStatus.StatusFirstFramedRendered, null);
            updateStatus(GmCgPlayStatus.StatusInStreaming, null);
            // The idle wait is restarted rather than added, so a repeated first frame leaves a
            // single idle post.
            mMain.removeCallbacks(mIdle);
            mMain.postDelayed(mIdle, IDLE_TIME_MILLIS);
            // A stop before the delay removes this post through removeCallbacksAndMessages.
            mMain.postDelayed(() -> updateStatus(GmCgPlayStatus.StatusLoadingFinished, null),
                    mSessionCfg.pLoadingDelayTimeMillis);
        });
    }

    @Override
    public void onEventSamplePerfValueDelivered(PerfValue perfValue) {
        // Fields are copied out of the sample before posting, so the posted code never reads
        // perfValue.
        GmCgPlayPerfInfo perfInfo = new GmCgPlayPerfInfo();
        perfInfo.pVideoRtt = perfValue.rtt;
        perfInfo.pVideoPacketsLost = perfValue.packetsLost;
        perfInfo.pVideoStutterLatency = perfValue.stutterLatency;
        perfInfo.pVideoFreezeDuringLast10s = perfValue.freezeDuringLast10s;
        // The cast to int drops any fraction of the network quality.
        perfInfo.pWebrtcNetworkQuality = (int) perfValue.webrtcNetworkQuality;
        perfInfo.pDecodeType = mDecodeType;
        // getSuperResolution returns 0 in this class, so pSrType is always 0.
        perfInfo.pSrType = getSuperResolution();
        mMain.post(() -> {
            // The overlay text changes only while it shows: rtt 40, lost 2 with H264 reads "rtt
            // 40ms, lost 2, H264".
            if (mExtraInfoOverlay.getVisibility() == View.VISIBLE) {
                mExtraInfoOverlay.setText("rtt " + perfInfo.pVideoRtt + "ms, lost " + perfInfo.pVideoPacketsLost
                        + ", " + perfInfo.pDecodeType);
            }
            if (mPerfListener != null) {
                mPerfListener.onGmCgPlayPerfUpdate(perfInfo);
                mPerfListener.onGmCgPlayPerfStreamShutterLatency(perfInfo.pWebrtcNetworkQuality, perfInfo.pVideoRtt,
                        NetworkUtil.getActiveNetworkType(mActivity));
            }
        });
    }

    @Override
    public void onEventReportPerfValueDelivered(ReportPerfValue perfValue) {
        CGLog.i(TAG, "report perf: bitrate " + perfValue.minVideoBitrate + "-" + perfValue.maxVideoBitrate);
    }

    @Override
    public void onEventCodecTypeReported(VideoCodecType codecType) {
        // Only stored here; the next perf sample carries it.
        mDecodeType = codecType.name();
    }

    /**
     * A parser registered for the event's cmd gets it; else the session's own events go to the
     * DC-event listener, and any other to its onGmCgPlayDcEventUnknown.
     */
    @Override
    public void onEventChannelData(String data) {
        // Parsed and dispatched on main, so parsers and the listener run there in arrival order.
        mMain.post(() -> dispatchDcEvent(data));
    }

    private void dispatchDcEvent(String data) {
        JSONObject event;
        // Text that is not a JSON object is treated as an event with no cmd and no data, so with
        // no matching parser it ends in onGmCgPlayDcEventUnknown.
        try {
            event = new JSONObject(data);
        } catch (Exception e) {
            event = new JSONObject();
        }
        String cmd = event.optString("cmd");
        // Iterates a copy, so a parser added during dispatch does not disturb the loop.
        for (GmCgDcEventParser parser : new ArrayList<>(mDcEventParsers)) {
            if (cmd.equals(parser.provideDcEventCmd())) {
                // The parser gets the raw text rather than the parsed object, and the DC-event
                // listener never sees that event.
                parser.parseDcEventDataFromReceive(data);
                return;
            }
        }
        // Read once, so the whole dispatch uses the same listener.
        GmCgPlayDcEventListener listener = mDcEventListener;
        if (listener == null) {
            return;
        }
        // A missing or non-object data field gives an empty object, so the opt calls below yield
        // their defaults: empty text, 0 or false.
        JSONObject body = event.optJSONObject("data");
        if (body == null) {
            body = new JSONObject();
        }
        switch (cmd) {
            case "CMD_COMMON_NOTIFY":
                listener.onGmCgPlayDcEventCommonNotify(body.optString("messageType"), body.optString("messageContent"));
                break;
            case "CMD_LOGIN_REQUEST":
                listener.onGmCgPlayDcEventLoginRequest(body.optInt("type"));
                break;
            case "CMD_LOGIN_RESULT":
                listener.onGmCgPlayDcEventLoginResult(body.optString("channelType"), body.optInt("decide"),
                        body.optBoolean("success"));
                break;
            case "CMD_SCREEN_ROTATE":
                listener.onGmCgPlayDcEventScreenRotate(body.optInt("orientation"));
                break;
            case "CMD_WX_FACE_IDENTIFY":
                listener.onGmCgPlayDcEventWXFaceIdentify(body.optString("url"));
                break;
            case "CMD_TGPA_SCENE":
                listener.onGmCgPlayDcEventTGPAScene(body.optString("event"), body.optString("scene"));
                break;
            case "CMD_TGPA_ACTION":
                listener.onGmCgPlayDcEventTGPAAction(body.optString("eventName"), body.optString("info"));
                break;
            case "CMD_GAME_TIME_INFO":
                listener.onGmCgGameTimeInfo(body.optInt("timeInfo"), body.optString("msg"), body.optInt("time"));
                break;
            case "CMD_OPEN_ASSIST_SCREEN":
                listener.onGmCgDcEventOpenAssistScreen(body.optString("url"), body.optString("title"),
                        body.optString("bgColor"));
                break;
            case "CMD_OPEN_OUTER_SCREEN":
                listener.onGmCgDcEventOpenOuterScreen(body.optString("url"), body.optString("title"));
                break;
            case "CMD_POWER_SAVE_MODE":
                listener.onGmCgDcEventPowerSaveModeStatusChange(body.optBoolean("open"));
                break;
            default:
                listener.onGmCgPlayDcEventUnknown(data);
        }
    }

    @Override
    public void onEventChannelAck(String data) {
        CGLog.i(TAG, "channel ack: " + data);
    }

    /**
     * Raw messages are what the backend pushes into the session: {"type": TIME_NOT_ENOUGH (time,
     * stop) or RECHARGE_GIVE_TIME (msg, countTime, expireDate, startDate, endDate)}.
     */
    @Override
    public void onEventChannelRawMessage(int channelType, String content) {
        mMain.post(() -> {
            GmCgPlayPushEventListener listener = mPushEventListener;
            if (listener == null) {
                return;
            }
            JSONObject push;
            try {
                // Unparseable text and unknown types both reach onGmCgPlayPushEventUnknown with
                // the raw content.
                push = new JSONObject(content);
            } catch (Exception e) {
                listener.onGmCgPlayPushEventUnknown(content);
                return;
            }
            switch (push.optString("type")) {
                case "TIME_NOT_ENOUGH":
                    // {"type":"TIME_NOT_ENOUGH","time":300,"stop":true} calls
                    // onGmCgPlayPushEventTimeNotEnough(300, true); absent fields give 0 or false.
                    listener.onGmCgPlayPushEventTimeNotEnough(push.optLong("time"), push.optBoolean("stop"));
                    break;
                case "RECHARGE_GIVE_TIME":
                    // expireDate is read as an int while startDate and endDate stay strings; a
                    // non-numeric expireDate gives 0.
                    listener.onGmCgPlayPushEventMcGameRechargeGiveTime(push.optString("msg"), push.optInt("countTime"),
                            push.optInt("expireDate"), push.optString("startDate"), push.optString("endDate"));
                    break;
                default:
                    listener.onGmCgPlayPushEventUnknown(content);
            }
        });
    }

    @Override
    public void onEventVoiceSwitched(boolean enable) {
        mMain.post(() -> {
            if (mDcEventListener != null) {
                mDcEventListener.onGmCgPlayEventVoiceSwitched(enable);
            }
        });
    }

    @Override
    public void onEventGpsSwitched(boolean enable) {
        mMain.post(() -> {
            if (mDcEventListener != null) {
                mDcEventListener.onGmCgPlayEventGpsSwitched(enable);
            }
        });
    }

    /** The cloud's input method opened: the local text editor takes the soft keyboard. */
    @Override
    public void onEventStartInput() {
        mMain.post(() -> {
            // Read, then cleared, so only the session's first show reports true.
            boolean first = mFirstSoftKeyboard;
            mFirstSoftKeyboard = false;
            // The editor takes focus before showSoftInput, which acts only on the view that has
            // focus.
            mTextEditor.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mTextEditor, 0);
            if (mDcEventListener != null) {
                mDcEventListener.onGmCgPlaySoftKeyboardShow(first);
            }
        });
    }

    @Override
    public void onEventFinishInput() {
        mMain.post(() -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hidden through the editor's window token, the window the editor sits in.
            imm.hideSoftInputFromWindow(mTextEditor.getWindowToken(), 0);
        });
    }

    @Override
    public void onEventClipBoardDataRecved(String data) {
        // Only the length is logged; the text itself is neither kept nor passed on.
        CGLog.i(TAG, "clipboard from the cloud: " + data.length() + " chars");
    }

    @Override
    public void onEventGalleryOpen() {
        mMain.post(() -> {
            if (mDcEventListener != null) {
                mDcEventListener.onGmCgPlayEventGalleryOpen();
            }
        });
    }

    @Override
    public void onEventPriviledgeNotification(String notification) {
        CGLog.i(TAG, "privilege: " + notification);
    }

    @Override
    public void onVirtualGamepadMsgData(int curId, int opt, int operationX, int operationY) {
        CGLog.i(TAG, "virtual gamepad " + curId + " " + opt + " " + operationX + " " + operationY);
    }

    @Override
    public void onVirtualGamepadMsgData(int curId, int opt, String msg) {
        CGLog.i(TAG, "virtual gamepad " + curId + " " + opt + " " + msg);
    }

    @Override
    public void onClientConnectionMsgData(int operationType, int baseIndex, String jsonString, String reserveArgs, int waitTime) {
        CGLog.i(TAG, "client connection: " + operationType + " " + jsonString);
    }

    @Override
    public void onCumulativeDelayedInformationReport(ByteBuffer buffer, int bufferLen) {
    }

    //------------------------------------ XfCgWebRtcFactory.Options ------------------------------------

    @Override
    public WebRTCEvents getWebRTCEvents() {
        return this;
    }

    @Override
    public CGSessionCtx getSessionCtx() {
        // Built fresh on each call from the current fields, so it reflects the config and
        // parameters set in startStream.
        return new CGSessionCtx(getGameId(), mDeviceInfo, mGameConfigInfo, mWebRTCParameters);
    }

    @Override
    public SurfaceViewRenderer getSurfaceViewRenderer() {
        return mRenderer;
    }

    @Override
    public TextureViewRenderer getTextureViewRenderer() {
        // Paired with useTextureView returning false below; the surface renderer above is the one
        // handed out.
        return null;
    }

    @Override
    public WebRTCParameters getWebRTCParameters() {
        return mWebRTCParameters;
    }

    @Override
    public Context getContext() {
        return mActivity.getApplicationContext();
    }

    @Override
    public String getGameId() {
        // The device tag doubles as the game id, just as in the game-config request that startPlay
        // sends.
        return mDeviceInfo.getDeviceTag();
    }

    @Override
    public GmCgDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    @Override
    public GmCgGameConfigInfo getGameConfigInfo() {
        return mGameConfigInfo;
    }

    @Override
    public int getServerEnvType() {
        return GmCgSdk.getServerType();
    }

    @Override
    public int[] getSensorTypes() {
        return null;
    }

    @Override
    public int getSuperResolution() {
        return 0;
    }

    @Override
    public VideoFilter.Callback getSuperResolutionCallback() {
        return null;
    }

    /** The local text editor takes the cloud's input unless local IME input is switched off (0). */
    @Override
    public EditText getXfCgTextEditor() {
        return mSessionCfg.pFeatSwitchForLocalImeInput != 0 ? mTextEditor : null;
    }

    @Override
    public boolean useTextureView() {
        return false;
    }

    @Override
    public boolean isDisableMediaEncryption() {
        return false;
    }

    @Override
    public boolean isEnableRtcDump() {
        return mSessionCfg.pEnableRtcDump;
    }

    @Override
    public boolean isEnableEventLogOut() {
        return mSessionCfg.pEnableLocalRtcEventLog;
    }
}

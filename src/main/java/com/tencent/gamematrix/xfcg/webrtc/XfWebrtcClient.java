/*
 * Concrete IXfWebrtcClient created through create. The constructor wires a stats reporter and a
 * video renderer into an XfPeerConnection, registers the event observer, and optionally enables
 * SGSR or TegSR super-resolution. createPeerConnection builds the connection and then, on the main
 * thread, builds SurfaceViewSettings from the connection's EGL base, rotated according to the
 * stored game orientation. close releases the settings and the peer connection and nulls them.
 * After that, every method that uses the peer connection does nothing because of its null check,
 * while sendBizData still reaches the reporter.
 */
package com.tencent.gamematrix.xfcg.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.gamematrix.gmvideofilter.VideoFilter;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.webrtc.observer.XfPeerConnectionObserver;
import com.tencent.gamematrix.xfcg.webrtc.observer.XfWebrtcEventObserver;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfPeerConnection;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfRtcConfiguration;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfRtcStatsReporter;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfWebrtcParameters;
import com.tencent.gamematrix.xfcg.webrtc.settings.SurfaceViewSettings;
import com.tencent.gamematrix.xfcg.webrtc.utils.XfCodecHelper;
import com.tencent.gamematrix.xfcg.webrtc.view.XfSurfaceViewRenderer;

import org.webrtc.EglRenderer;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Webrtc 客户端
 */
class XfWebrtcClient implements IXfWebrtcClient {

    private static final String TAG = "XfWebrtcClient";
    /**
     * Shared by the peer connection, the SGSR callback and the surface settings; it is the one
     * sink for super-resolution state and business data.
     */
    private final XfRtcStatsReporter mXfRtcStatsReporter;

    /*
     * 相关变量
     * */
    private Context mContext;
    private XfSurfaceViewRenderer mSurfaceViewRender;
    /**
     * Created in the constructor and nulled by close; every use is null-checked.
     */
    private XfPeerConnection mXfPeerConnection;

    /**
     * Created the first time runOnMainThread is called from a non-main thread, and reused after
     * that.
     */
    private Handler mMainHandler;
    /**
     * Stays null until initSurfaceRender's main-thread task finds an EGL base; close releases it
     * and sets it back to null.
     */
    private SurfaceViewSettings mSurfaceViewSettings;
    private XfWebrtcEventObserver mWebrtcEventObserver;
    private XfWebrtcParameters mXfWebrtcParameters;
    // 2 表示横屏
    private int mGameScreenOrientation = 2;

    private XfWebrtcClient(XfSurfaceViewRenderer xfSurfaceViewRenderer, XfWebrtcParameters xfWebrtcParameters, XfWebrtcEventObserver webrtcEventObserver) {
        // The context comes from the renderer, so a null renderer fails immediately.
        mContext = xfSurfaceViewRenderer.getContext();
        mXfWebrtcParameters = xfWebrtcParameters;
        mWebrtcEventObserver = webrtcEventObserver;

        mXfRtcStatsReporter = new XfRtcStatsReporter();

        /*
         * 初始化XfPeerConnection
         * */
        mXfPeerConnection = new XfPeerConnection(mContext, mXfWebrtcParameters);
        // The reporter is attached before the renderer and observer, so every later setup step
        // reports to the same object.
        mXfPeerConnection.setRtcStatsReporter(mXfRtcStatsReporter);

        /*
         * 初始化XfSurfaceViewRenderer
         * */
        mSurfaceViewRender = xfSurfaceViewRenderer;
        mXfPeerConnection.setVideoRender(xfSurfaceViewRenderer);

        /*
         * 注册事件通知
         * */
        mXfPeerConnection.addWebrtcEventObserver(mWebrtcEventObserver);
        /*
         * 打开SGSR超分
         * */
        if (mXfWebrtcParameters.isEnableSGSR()) {
            // SGSR reports 2 to the reporter when the filter callback status is 0, and 0 for any
            // other status.
            mSurfaceViewRender.enableSGSR(mXfWebrtcParameters.isHwDecode(), new VideoFilter.Callback() {
                @Override
                public void OnVideoFilterCallbak(int degree, int x, int y, int status, String message) {
                    mXfRtcStatsReporter.turnOnSr(status == 0 ? 2 : 0/* 未开启超分,设备可能不支持超分*/);
                }
            });
        }

        /*
         * 打开TegSR超分
         * */
        if (mXfWebrtcParameters.isEnableTegSR()) {
            mSurfaceViewRender.enableTegSR(mXfWebrtcParameters.isHwDecode());
            // TegSR reports 3 right away, without waiting for any callback.
            mXfRtcStatsReporter.turnOnSr(3);
        }
    }

    static XfWebrtcClient create(XfSurfaceViewRenderer xfSurfaceViewRenderer,
                                 XfWebrtcParameters xfWebrtcParameters,
                                 XfWebrtcEventObserver observer) {
        return new XfWebrtcClient(xfSurfaceViewRenderer, xfWebrtcParameters, observer);
    }

    /**
     * 创建PeerConnection
     */
    @Override
    public XfPeerConnection createPeerConnection(XfRtcConfiguration rtcConfiguration, XfPeerConnectionObserver peerConnectionObserver) {
        CGLog.i(TAG, "createPeerConnection");
        // A null return means either the client was already closed or the peer connection could
        // not be created.
        if (mXfPeerConnection != null && mXfPeerConnection.createPeerConnection(peerConnectionObserver, rtcConfiguration)) {
            // Must follow createPeerConnection, because the surface settings need the EGL base
            // that the connection provides.
            initSurfaceRender();
            return mXfPeerConnection;
        }

        return null;
    }

    /**
     * 配置游戏屏幕方向
     *
     * @param gameScreenOrientation 屏幕方向
     */
    @Override
    public void configGameScreenOrientation(int gameScreenOrientation) {
        CGLog.i(TAG, "configGameScreenOrientation: " + gameScreenOrientation);
        // Stored for initSurfaceRender, which reapplies it to the surface settings; setDegree is a
        // static call on EglRenderer.
        mGameScreenOrientation = gameScreenOrientation;
        // Orientation 2 maps to 90 degrees, and any other value, for example 1, maps to 360.
        if (2 == mGameScreenOrientation) {
            EglRenderer.setDegree(90);
        } else {
            EglRenderer.setDegree(360);
        }
    }

    /**
     * 初始化SurfaceViewRender
     */
    private void initSurfaceRender() {
        // When called off the main thread this task is posted, so createPeerConnection returns
        // before the settings exist. The checks inside make a task that runs after close do
        // nothing.
        runOnMainThread(() -> {
            CGLog.i(TAG, "initSurfaceRender mGameScreenOrientation: " + mGameScreenOrientation);
            if (mXfPeerConnection != null && mXfPeerConnection.getEglBase() != null) {
                mSurfaceViewSettings = new SurfaceViewSettings(mSurfaceViewRender,
                        mXfPeerConnection.getEglBase(),
                        mXfRtcStatsReporter);

                // 配置横竖屏
                mSurfaceViewSettings.setDegree(2 == mGameScreenOrientation ? 90 : 360);
                mSurfaceViewSettings.addWebrtcObserver(mWebrtcEventObserver);
                // Touch collection is only wired when the parameters ask for it; it is given the
                // peer connection.
                if (mXfWebrtcParameters != null && mXfWebrtcParameters.isEnableCollectTouchEvent()) {
                    mSurfaceViewSettings.collectTouchEvent(mXfPeerConnection);
                }
            }
        });
    }

    /**
     * 保证在主线程运行
     */
    private void runOnMainThread(Runnable r) {
        // Runs inline on the main thread; otherwise it posts to the main looper, so the work runs
        // later and in posting order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
            mMainHandler.post(r);
        }
    }

    /**
     * 创建SessionDescription
     */
    @Override
    public SessionDescription createRTCSessionDescription(SessionDescription.Type type,
                                                          String description) {
        CGLog.i(TAG, "createRTCSessionDescription");
        // Only builds the value object; the peer connection is not touched.
        return new SessionDescription(type, description);
    }

    /**
     * 创建IceCandidate
     */
    @Override
    public IceCandidate createRTCIceCandidate(String sdpMid, int sdpMLineIndex, String candidate) {
        CGLog.i(TAG, "createRTCIceCandidate");
        return new IceCandidate(sdpMid, sdpMLineIndex, candidate);
    }

    /**
     * 更新远端视频
     */
    @Override
    public void updateWebRTCRenderView(String uri) {
        CGLog.i(TAG, "updateWebRTCRenderView");
        if (mXfPeerConnection != null) {
            mXfPeerConnection.updateWebrtcRenderView(uri);
        }
    }

    /**
     * 设置语音录制开关
     */
    @Override
    public void setAudioRecordEnable(boolean enabled, boolean useEmulatedAudioRecord) {
        CGLog.i(TAG, "setAudioRecordEnable: " + enabled);
        if (mXfPeerConnection != null) {
            mXfPeerConnection.setAudioRecordEnable(enabled, useEmulatedAudioRecord);
        }
    }

    /**
     * 是否传输音频/视频数据
     */
    @Override
    public void enableMediaStream(boolean enabled) {
        CGLog.i(TAG, "enableMediaStream isEnable: " + enabled);
        if (mXfPeerConnection != null) {
            mXfPeerConnection.remoteMediaStreamTrackSetEnabled(enabled);
        }
    }

    /**
     * 发送BizData
     */
    @Override
    public void sendBizData(String bizData) {
        CGLog.i(TAG, "sendBizData: " + bizData);
        // Only stored in the reporter; this call does not check whether the client is closed.
        mXfRtcStatsReporter.setBizData(bizData);
    }

    @Override
    public boolean isH264HardDecodeSupport() {
        return XfCodecHelper.isHardH264Support();
    }

    @Override
    public boolean isH265HardDecodeSupport() {
        return XfCodecHelper.isHardH265Support();
    }

    @Override
    public void close() {
        CGLog.i(TAG, "xf webrtc client close");
        // Clears EglRenderer's static perf callback before any other teardown.
        EglRenderer.setPerfCb(null);
        // The settings are released before the peer connection whose EGL base they were built
        // with.
        if (mSurfaceViewSettings != null) {
            mSurfaceViewSettings.release();
            mSurfaceViewSettings = null;
        }

        if (mXfPeerConnection != null) {
            mXfPeerConnection.close();
            mXfPeerConnection = null;
        }

        // Clearing these references leaves the renderer and parameters still held by this object.
        mContext = null;
        mWebrtcEventObserver = null;
    }
}

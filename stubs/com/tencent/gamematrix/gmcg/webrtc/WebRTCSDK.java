// Stand-in for the second RTC stack (the WebRTC SDK over its own websocket signalling, whose protocol
// is not in the repository), used for devices whose stream type is not 1. It streams nothing: start
// reports start, connected and the first frame to its events, as a device that plays; stop and
// restart act the same way; every other call is taken and dropped.
package com.tencent.gamematrix.gmcg.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.gamematrix.xfcg.webrtc.view.FilterSurfaceViewRenderer;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class WebRTCSDK {
    /** The last frame size a TextureViewRenderer got. */
    public static int mWidth;
    public static int mHeight;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final WebRTCEvents mEvents;
    private volatile boolean mConnected;
    private boolean mAudioOn = true;
    private int mTouchCount;

    /**
     * Context, session and renderer are ignored here, so nothing is ever drawn into the renderer,
     * whereas the library renders the remote stream into it.
     */
    public WebRTCSDK(Context context, CGSessionCtx sessionCtx, TextureViewRenderer renderer, WebRTCEvents events) {
        mEvents = events;
    }

    public WebRTCSDK(Context context, CGSessionCtx sessionCtx, FilterSurfaceViewRenderer renderer, WebRTCEvents events) {
        mEvents = events;
    }

    public void onStart() {
    }

    public void start() {
        mMain.post(() -> {
            mEvents.onEventStart();
            mConnected = true;
            mEvents.onEventConnected("", "", false);
            mEvents.onEventFirstFrameRendered();
        });
    }

    public void pause() {
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        mConnected = false;
    }

    public void onDestroy() {
        mConnected = false;
    }

    public void setSurfaceView(FilterSurfaceViewRenderer surfaceView) {
    }

    public void switchOnAudio(boolean enable) {
        mAudioOn = enable;
    }

    public boolean getAudioStatus() {
        return mAudioOn;
    }

    public void setAudioVolume(double volumeRatio) {
    }

    public void switchOnVoice(boolean enable) {
    }

    public void switchOnGps(boolean enable) {
    }

    public void sendCopiedText(String copiedText) {
    }

    public void sendPhoto(String photoPath) {
    }

    public void sendChannelDataToRemoteClient(int type, String msg) {
    }

    public void setEncodeProperty(JSONObject jsonObject) {
    }

    public void sendClose() {
    }

    public void sendHeightRatio(float ratio) {
    }

    public void switchToPreferredMode(int mode) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void setVideoBitrate(int resolution, int bitrate) {
    }

    public void setMultiResolutionQuality(String quality, boolean custom) {
    }

    public void virtualGamepadSubscribeNotification(int handle, int[] keys, int[] axises) {
    }

    public void sendChannelData(String data) {
    }

    public void sendChannelAck(String msgKey) {
    }

    public boolean sendVirtualGamepadEvent(int handle, int keyCode) {
        return false;
    }

    public boolean sendVirtualGamepadEvent(int handle, String data) {
        return false;
    }

    public boolean sendVirtualGamepadRequest() {
        return false;
    }

    public void setNetworkCarrier(String networkCarrier, boolean autoSend) {
    }

    public void registerSensors(int samplingPeriod, int[] sensorTypes) {
    }

    public void enableVoice(boolean enable) {
    }

    public void enableLm(boolean enable) {
    }

    public void enablePassThrough(boolean enable) {
    }

    public void enablePinchFace(boolean enable) {
    }

    public void enablePerfReport(boolean enable) {
    }

    public void enableStutterDetect(boolean enable) {
    }

    public void enableIme(boolean enable) {
    }

    public void enableRemoteMediaStream(boolean enable) {
    }

    public void disableMediaEncryption(boolean disable) {
    }

    public void subscribePriviledge(JSONObject privileges) {
    }

    public void unSubscribePriviledge(JSONObject privileges) {
    }

    public void updatePriviledges(JSONObject privileges) {
    }

    public void clearTouchEventCount() {
        mTouchCount = 0;
    }

    public int getTouchEventCount() {
        return mTouchCount;
    }

    /**
     * Both connection states read the one flag that start sets and stop clears, so here they never
     * differ, unlike the library, which tracks the data channel and the signalling server apart.
     */
    public boolean getDataChannelConnectedState() {
        return mConnected;
    }

    public boolean getSignalServerConnectedState() {
        return mConnected;
    }

    public void keepConnection(boolean enable) {
    }

    public void kickOffline() {
    }

    public void ReportSDKInfo(JSONObject info) {
    }

    public void sendGamepadEvent(ByteBuffer buffer) {
    }

    /**
     * Only counts the touch and sends nothing, unlike the library, which passes the event on to
     * the remote device.
     */
    public void sendGamepadTouchEvent(MotionEvent event) {
        mTouchCount++;
    }
}

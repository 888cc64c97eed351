/*
 * Adapts a WebRTCSDK instance to the XfCgWebRtcCompat interface, so callers drive a cloud-game
 * streaming session through that interface. Almost every method passes its arguments unchanged to
 * the WebRTCSDK method of the same name and returns that method's result. The exceptions are
 * these: enableTouch does nothing, sendGamepadEvent drops a null buffer, sendTouchMsg goes to the
 * SDK's gamepad touch call, getRealRtc returns the adapter itself, and every mouse and keyboard
 * method throws UnsupportedOperationException. The adapter adds no state or locking of its own, so
 * call order and threading follow WebRTCSDK.
 */
package com.tencent.gamematrix.xfcg.compat;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.gamematrix.gmcg.webrtc.WebRTCSDK;
import com.tencent.gamematrix.xfcg.webrtc.view.FilterSurfaceViewRenderer;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class WebRtcSdkCompat implements XfCgWebRtcCompat {

    /**
     * The single wrapped SDK, set once in the constructor; every forwarding call goes to this same
     * object.
     */
    private final WebRTCSDK mWebRTCSDK;

    /**
     * sdk must be non-null, because it is stored without a check and each forwarding method
     * dereferences it.
     */
    public WebRtcSdkCompat(WebRTCSDK sdk) {
        mWebRTCSDK = sdk;
    }

    /**
     * onStart and start forward to different SDK methods, so one is not an alias for the other.
     */
    @Override
    public void onStart() {
        mWebRTCSDK.onStart();
    }

    @Override
    public void start() {
        mWebRTCSDK.start();
    }

    @Override
    public void pause() {
        mWebRTCSDK.pause();
    }

    @Override
    public void restart() {
        mWebRTCSDK.restart();
    }

    @Override
    public void stop() {
        mWebRTCSDK.stop();
    }

    /**
     * The renderer goes straight to the SDK, and the adapter keeps no reference to it.
     */
    @Override
    public void setSurfaceView(FilterSurfaceViewRenderer surfaceView) {
        mWebRTCSDK.setSurfaceView(surfaceView);
    }

    @Override
    public void switchOnAudio(boolean enable) {
        mWebRTCSDK.switchOnAudio(enable);
    }

    @Override
    public boolean getAudioStatus() {
        return mWebRTCSDK.getAudioStatus();
    }

    /**
     * volumeRatio is passed through unchecked, so any range limit is set by the SDK.
     */
    @Override
    public void setAudioVolume(double volumeRatio) {
        mWebRTCSDK.setAudioVolume(volumeRatio);
    }

    @Override
    public void switchOnVoice(boolean enable) {
        mWebRTCSDK.switchOnVoice(enable);
    }

    @Override
    public void switchOnGps(boolean enable) {
        mWebRTCSDK.switchOnGps(enable);
    }

    @Override
    public void sendCopiedText(String copiedText) {
        mWebRTCSDK.sendCopiedText(copiedText);
    }

    @Override
    public void sendPhoto(String photoPath) {
        mWebRTCSDK.sendPhoto(photoPath);
    }

    /**
     * Sends a type tag along with msg, unlike sendChannelData below, which sends only the payload
     * string.
     */
    @Override
    public void sendChannelDataToRemoteClient(int type, String msg) {
        mWebRTCSDK.sendChannelDataToRemoteClient(type, msg);
    }

    @Override
    public void setEncodeProperty(JSONObject jsonObject) {
        mWebRTCSDK.setEncodeProperty(jsonObject);
    }

    @Override
    public void sendClose() {
        mWebRTCSDK.sendClose();
    }

    @Override
    public void sendHeightRatio(float ratio) {
        mWebRTCSDK.sendHeightRatio(ratio);
    }

    @Override
    public void switchToPreferredMode(int mode) {
        mWebRTCSDK.switchToPreferredMode(mode);
    }

    /**
     * Returns the SDK's answer to whether the key was handled, so a caller can return it from an
     * Activity's key callback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mWebRTCSDK.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mWebRTCSDK.onKeyUp(keyCode, event);
    }

    @Override
    public void setVideoBitrate(int resolution, int bitrate) {
        mWebRTCSDK.setVideoBitrate(resolution, bitrate);
    }

    @Override
    public void setMultiResolutionQuality(String quality, boolean custom) {
        mWebRTCSDK.setMultiResolutionQuality(quality, custom);
    }

    @Override
    public void virtualGamepadSubscribeNotification(int handle, int[] keys, int[] axises) {
        mWebRTCSDK.virtualGamepadSubscribeNotification(handle, keys, axises);
    }

    @Override
    public void sendChannelData(String data) {
        mWebRTCSDK.sendChannelData(data);
    }

    @Override
    public void sendChannelAck(String msgKey) {
        mWebRTCSDK.sendChannelAck(msgKey);
    }

    /**
     * This overload sends a key code and the next one sends a string payload, both for the same
     * gamepad handle; each returns the SDK's boolean result.
     */
    @Override
    public boolean sendVirtualGamepadEvent(int handle, int keyCode) {
        return mWebRTCSDK.sendVirtualGamepadEvent(handle, keyCode);
    }

    @Override
    public boolean sendVirtualGamepadEvent(int handle, String data) {
        return mWebRTCSDK.sendVirtualGamepadEvent(handle, data);
    }

    @Override
    public boolean sendVirtualGamepadRequest() {
        return mWebRTCSDK.sendVirtualGamepadRequest();
    }

    @Override
    public void setNetworkCarrier(String networkCarrier, boolean autoSend) {
        mWebRTCSDK.setNetworkCarrier(networkCarrier, autoSend);
    }

    /**
     * The body is empty, so this request never reaches the SDK; touch input still flows through
     * sendTouchMsg.
     */
    @Override
    public void enableTouch(boolean enable) {
    }

    @Override
    public void registerSensors(int samplingPeriod, int[] sensorTypes) {
        mWebRTCSDK.registerSensors(samplingPeriod, sensorTypes);
    }

    @Override
    public void enableVoice(boolean enable) {
        mWebRTCSDK.enableVoice(enable);
    }

    @Override
    public void enableLm(boolean enable) {
        mWebRTCSDK.enableLm(enable);
    }

    @Override
    public void enablePassThrough(boolean enable) {
        mWebRTCSDK.enablePassThrough(enable);
    }

    @Override
    public void enablePinchFace(boolean enable) {
        mWebRTCSDK.enablePinchFace(enable);
    }

    @Override
    public void enablePerfReport(boolean enable) {
        mWebRTCSDK.enablePerfReport(enable);
    }

    @Override
    public void enableStutterDetect(boolean enable) {
        mWebRTCSDK.enableStutterDetect(enable);
    }

    @Override
    public void enableIme(boolean enable) {
        mWebRTCSDK.enableIme(enable);
    }

    @Override
    public void enableRemoteMediaStream(boolean enable) {
        mWebRTCSDK.enableRemoteMediaStream(enable);
    }

    /**
     * This flag means disable, the reverse of the enable* flags around it, and is passed through
     * unchanged.
     */
    @Override
    public void disableMediaEncryption(boolean disable) {
        mWebRTCSDK.disableMediaEncryption(disable);
    }

    @Override
    public void subscribePriviledge(JSONObject privileges) {
        mWebRTCSDK.subscribePriviledge(privileges);
    }

    @Override
    public void unSubscribePriviledge(JSONObject privileges) {
        mWebRTCSDK.unSubscribePriviledge(privileges);
    }

    @Override
    public void updatePriviledges(JSONObject privileges) {
        mWebRTCSDK.updatePriviledges(privileges);
    }

    /**
     * Resets the counter that getTouchEventCount reads; the count lives in the SDK, not in this
     * adapter.
     */
    @Override
    public void clearTouchEventCount() {
        mWebRTCSDK.clearTouchEventCount();
    }

    @Override
    public int getTouchEventCount() {
        return mWebRTCSDK.getTouchEventCount();
    }

    @Override
    public boolean getDataChannelConnectedState() {
        return mWebRTCSDK.getDataChannelConnectedState();
    }

    @Override
    public boolean getSignalServerConnectedState() {
        return mWebRTCSDK.getSignalServerConnectedState();
    }

    @Override
    public void keepConnection(boolean enable) {
        mWebRTCSDK.keepConnection(enable);
    }

    @Override
    public void kickOffline() {
        mWebRTCSDK.kickOffline();
    }

    @Override
    public void ReportSDKInfo(JSONObject info) {
        mWebRTCSDK.ReportSDKInfo(info);
    }

    @Override
    public void onDestroy() {
        mWebRTCSDK.onDestroy();
    }

    /**
     * Returns the adapter rather than mWebRTCSDK, so a caller that unwraps through getRealRtc
     * stops here and stays on the interface.
     */
    @Override
    public XfCgWebRtcCompat getRealRtc() {
        return this;
    }

    @Override
    public void sendGamepadEvent(ByteBuffer buffer) {
        // A null buffer is ignored, while a non-null buffer goes to the SDK as is; this class
        // never changes the buffer's position or limit.
        if (buffer != null) {
            mWebRTCSDK.sendGamepadEvent(buffer);
        }
    }

    @Override
    public void sendTouchMsg(MotionEvent event) {
        // The MotionEvent goes to the SDK's gamepad touch call rather than a plain touch call, and
        // event is not null-checked.
        mWebRTCSDK.sendGamepadTouchEvent(event);
    }

    /**
     * This and each mouse and keyboard method below throw UnsupportedOperationException every time
     * and never reach the SDK, so callers must avoid desktop input on this backend or catch the
     * exception.
     */
    @Override
    public void sendMouseMove(int x, int y, int code, int wheelDelta) {
        throw new UnsupportedOperationException("GMVE not support x86 mouse move");
    }

    @Override
    public void sendMouseLeftButtonDown() {
        throw new UnsupportedOperationException("GMVE not support x86 mouse left button down");
    }

    @Override
    public void sendMouseLeftButtonUp() {
        throw new UnsupportedOperationException("GMVE not support x86 mouse left button up");
    }

    @Override
    public void sendMouseMiddleButtonDown() {
        throw new UnsupportedOperationException("GMVE not support x86 mouse middle button down");
    }

    @Override
    public void sendMouseMiddleButtonUp() {
        throw new UnsupportedOperationException("GMVE not support x86 mouse middle button up");
    }

    @Override
    public void sendMouseWheel(int x, int y, int delta) {
        throw new UnsupportedOperationException("GMVE not support x86 mouse wheel");
    }

    @Override
    public void sendMouseRightButtonDown() {
        throw new UnsupportedOperationException("GMVE not support x86 mouse right button down");
    }

    @Override
    public void sendMouseRightButtonUp() {
        throw new UnsupportedOperationException("GMVE not support x86 mouse right button up");
    }

    @Override
    public void sendKeyDown(int key) {
        throw new UnsupportedOperationException("GMVE not support x86 keyboard");
    }

    @Override
    public void sendKeyUp(int key) {
        throw new UnsupportedOperationException("GMVE not support x86 keyboard");
    }
}

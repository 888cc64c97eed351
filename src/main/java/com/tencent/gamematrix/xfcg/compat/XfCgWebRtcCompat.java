/*
 * Gives a play session one set of calls, whichever streaming client sits underneath. It covers
 * lifecycle, audio, voice and GPS switches, channel messages, input, and mouse and key events. The
 * session drives the calls in order: onStart, then start, then pause/restart as needed, then stop
 * and onDestroy. Sizing and rendering go through the FilterSurfaceViewRenderer set on it.
 * getRealRtc returns the implementation that actually does the work, for callers that need it
 * directly.
 */
package com.tencent.gamematrix.xfcg.compat;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.gamematrix.xfcg.webrtc.view.FilterSurfaceViewRenderer;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * One streaming client as a play session drives it: the Yjp client (YjpRtcClientCompat) or
 * WebRTCSDK (WebRtcSdkCompat), as XfCgWebRtcFactory picks by the device's stream type.
 */
public interface XfCgWebRtcCompat {
    void onStart();

    void start();

    void pause();

    void restart();

    void stop();

    void setSurfaceView(FilterSurfaceViewRenderer surfaceView);

    void switchOnAudio(boolean enable);

    boolean getAudioStatus();

    void setAudioVolume(double volumeRatio);

    void switchOnVoice(boolean enable);

    void switchOnGps(boolean enable);

    void sendCopiedText(String copiedText);

    void sendPhoto(String photoPath);

    void sendChannelDataToRemoteClient(int type, String msg);

    void setEncodeProperty(JSONObject jsonObject);

    void sendClose();

    void sendHeightRatio(float ratio);

    void switchToPreferredMode(int mode);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void setVideoBitrate(int resolution, int bitrate);

    void setMultiResolutionQuality(String quality, boolean custom);

    void virtualGamepadSubscribeNotification(int handle, int[] keys, int[] axises);

    void sendChannelData(String data);

    void sendChannelAck(String msgKey);

    /**
     * One overload sends a key code and the other a string of data, both for the same virtual
     * gamepad handle. Each returns whether the event was taken.
     */
    boolean sendVirtualGamepadEvent(int handle, int keyCode);

    boolean sendVirtualGamepadEvent(int handle, String data);

    boolean sendVirtualGamepadRequest();

    void setNetworkCarrier(String networkCarrier, boolean autoSend);

    void enableTouch(boolean enable);

    void registerSensors(int samplingPeriod, int[] sensorTypes);

    void enableVoice(boolean enable);

    void enableLm(boolean enable);

    void enablePassThrough(boolean enable);

    void enablePinchFace(boolean enable);

    void enablePerfReport(boolean enable);

    void enableStutterDetect(boolean enable);

    void enableIme(boolean enable);

    void enableRemoteMediaStream(boolean enable);

    void disableMediaEncryption(boolean disable);

    void subscribePriviledge(JSONObject privileges);

    void unSubscribePriviledge(JSONObject privileges);

    void updatePriviledges(JSONObject privileges);

    void clearTouchEventCount();

    /**
     * Pair this with clearTouchEventCount to count touches over a chosen span.
     */
    int getTouchEventCount();

    boolean getDataChannelConnectedState();

    boolean getSignalServerConnectedState();

    void keepConnection(boolean enable);

    void kickOffline();

    void ReportSDKInfo(JSONObject info);

    void onDestroy();

    /**
     * Returns an object of this same interface, so callers need no cast.
     */
    XfCgWebRtcCompat getRealRtc();

    void sendGamepadEvent(ByteBuffer buffer);

    void sendTouchMsg(MotionEvent event);

    /**
     * x and y come with a button code and a wheel delta in one call. sendMouseWheel carries only
     * the position and the delta.
     */
    void sendMouseMove(int x, int y, int code, int wheelDelta);

    void sendMouseLeftButtonDown();

    void sendMouseLeftButtonUp();

    void sendMouseMiddleButtonDown();

    void sendMouseMiddleButtonUp();

    void sendMouseWheel(int x, int y, int delta);

    void sendMouseRightButtonDown();

    void sendMouseRightButtonUp();

    void sendKeyDown(int key);

    void sendKeyUp(int key);
}

/*
 * Adapts a YjpRtcClient to the XfCgWebRtcCompat interface. Most calls forward one-to-one to the
 * wrapped client, and many others are empty or marked ignore. The virtual gamepad methods build
 * small byte packets and hand them to sendGamepadEvent, which passes them to the client's gamepad
 * byte-buffer sender. The client is set once in the constructor and used by every forwarding
 * method, but only enableRemoteMediaStream and getDataChannelConnectedState check it for null.
 * getSignalServerConnectedState always reports true, and getRealRtc returns this wrapper itself.
 */
package com.tencent.gamematrix.xfcg.compat;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.webrtc.view.FilterSurfaceViewRenderer;
import com.tencent.gamematrix.xfcg.yjp.YjpRtcClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;

/**
 *  YjpRtcClient 兼容
 *
 */
public class YjpRtcClientCompat implements XfCgWebRtcCompat {
    /**
     * Wrapped client that receives all forwarded calls; it is final and is never replaced after
     * construction.
     */
    private final YjpRtcClient mYjpRtcClient;

    public YjpRtcClientCompat(YjpRtcClient yjpRtcClient) {
        mYjpRtcClient = yjpRtcClient;
    }

    @Override
    public void ReportSDKInfo(JSONObject jsonObject) {

    }

    @Override
    public void start() {
        mYjpRtcClient.start();
    }

    @Override
    public void restart() {
        mYjpRtcClient.restart();
    }

    @Override
    public void stop() {
        mYjpRtcClient.stop();
    }

    @Override
    public void pause() {
        // ignore
    }

    @Override
    public void setSurfaceView(FilterSurfaceViewRenderer surfaceViewRender) {
        // ignore
    }

    @Override
    public void switchOnAudio(boolean onOff) {
        mYjpRtcClient.switchOnAudio(onOff);
    }

    @Override
    public boolean getAudioStatus() {
        return mYjpRtcClient.isAudioOn();
    }

    @Override
    public void setAudioVolume(double volume) {
        mYjpRtcClient.setAudioVolume(volume);
    }

    @Override
    public void switchOnVoice(boolean onOff) {
        mYjpRtcClient.switchOnVoice(onOff);
    }

    @Override
    public void switchToPreferredMode(int mode) {
        // ignore
    }

    @Override
    public void virtualGamepadSubscribeNotification(int count, int[] codes, int[] bits) {
        // ignore
    }

    @Override
    public void sendCopiedText(String copiedText) {
        mYjpRtcClient.sendCopiedText(copiedText);
    }

    @Override
    public void sendClose() {
        mYjpRtcClient.closeInputMethod();
    }

    @Override
    public void sendHeightRatio(float heightRatio) {
        mYjpRtcClient.setInputMethodHeightRatio(heightRatio);
    }

    @Override
    public void setVideoBitrate(int videoBitrate, int bitrateMode) {
        mYjpRtcClient.setVideoBitrate(videoBitrate, bitrateMode);
    }

    @Override
    public void setMultiResolutionQuality(String quality, boolean isDecode) {
        mYjpRtcClient.setMultiResolutionQuality(quality, isDecode);
    }

    @Override
    public void setEncodeProperty(JSONObject jsonObject) {
        // ignore
    }

    @Override
    public void enablePinchFace(boolean en) {
        // ignore
    }

    @Override
    public void sendChannelData(String data) {
        mYjpRtcClient.sendChannelData(data);
    }

    @Override
    public void sendChannelAck(String ack) {
        mYjpRtcClient.sendChannelAck(ack);
    }

    @Override
    public void sendChannelDataToRemoteClient(int remoteClientId, String data) {
        // ignore
    }

    @Override
    public boolean sendVirtualGamepadEvent(int controllerId, int code) {
        // Builds a 4-byte packet: 0x5f, then 2, then the controller id, then the code. The 2
        // occupies the slot where the string variant stores its count of controller plus payload
        // bytes, and here there is one of each. Each int is cast to byte, so only its low 8 bits
        // survive; for example, code 300 is sent as 44. The little-endian order has no effect on
        // these single-byte writes.
        ByteBuffer bf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        bf.put(0, (byte) 0x5f);
        bf.put(1, (byte) 0x02);
        bf.put(2, (byte) controllerId);
        bf.put(3, (byte) code);

        // Absolute put calls leave the position at 0, so the whole 4-byte buffer is what gets
        // passed on.
        sendGamepadEvent(bf);

        return true;
    }

    @Override
    public boolean sendVirtualGamepadEvent(int controllerId, String data) {
        try {
            // Any failure in this block is caught below and turns into a logged false; a null data
            // string fails here with a NullPointerException.
            byte[] dataByteArray = data.getBytes("UTF8");
            // Counts the controller byte plus the payload. For example, "ab" encodes to 2 bytes,
            // so dataLen is 3 and the buffer is 5 bytes: 0x5f, 3, controller, 'a', 'b'.
            int dataLen = dataByteArray.length + 1;

            ByteBuffer bf = ByteBuffer.allocate(2 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
            bf.put(0, (byte) 0x5f);
            // Only the low 8 bits of dataLen are stored, so a count of 256 or more wraps around in
            // this byte.
            bf.put(1, (byte) dataLen);
            bf.put(2, (byte) (controllerId & 0xFF));

            // Payload bytes are written right after the three header bytes.
            int byteIndex = 3;
            for (byte b : dataByteArray) {
                bf.put(byteIndex++, b);
            }

            sendGamepadEvent(bf);

            return true;
        } catch (Exception e) {
            CGLog.e("sendVirtualGamepadEvent error: " + e);
        }
        return false;
    }

    @Override
    public boolean sendVirtualGamepadRequest() {
        try {
            // Builds a 7-byte request: 0x61 at offset 0, the int 2 at offsets 1 to 4
            // (little-endian: 02 00 00 00), and the short 0x101 at offsets 5 and 6 (01 01). Unlike
            // the single-byte packets, the byte order matters here.
            ByteBuffer bf = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN);
            bf.put(0, (byte) 0x61);
            bf.putInt(1, 2);
            bf.putShort(5, (short) 0x101);

            sendGamepadEvent(bf);
            CGLog.i("yjp send virtual gamepad request !");

            return true;
        } catch (Exception e) {
            CGLog.e("sendVirtualGamepadRequest error: " + e);
        }
        return false;
    }

    @Override
    public void sendPhoto(String fileName) {

    }

    @Override
    public void enableVoice(boolean en) {
        mYjpRtcClient.enableVoice(en);
    }

    @Override
    public void enableRemoteMediaStream(boolean en) {
        CGLog.i("enableRemoteMediaStream: " + en);
        // When the client is null, the call only logs.
        if (mYjpRtcClient != null) {
            // Remote media is toggled by starting or stopping the whole client; no separate media
            // switch is used.
            if (en) {
                mYjpRtcClient.start();
            } else {
                mYjpRtcClient.stop();
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void clearTouchEventCount() {
        mYjpRtcClient.resetTouchCount();
    }

    @Override
    public int getTouchEventCount() {
        // The count from the client is cast to int.
        return (int) mYjpRtcClient.getTouchCount();
    }

    @Override
    public boolean getSignalServerConnectedState() {
        // Constant answer; no connection state is consulted.
        return true;
    }

    @Override
    public boolean getDataChannelConnectedState() {
        if (mYjpRtcClient != null) {
            return mYjpRtcClient.getDataChannelConnectedState();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Releases the wrapped client; the wrapper keeps its reference, and later calls still go
        // to that client.
        mYjpRtcClient.release();
    }

    @Override
    public void sendGamepadEvent(ByteBuffer bf) {
        // A null buffer is dropped silently; every gamepad packet built above reaches the client
        // through this method.
        if (bf != null) {
            mYjpRtcClient.onSendGamePadByteBuffer(bf);
        }
    }

    @Override
    public void sendTouchMsg(MotionEvent event) {
        mYjpRtcClient.onSendTouchEvent(event);
    }

    @Override
    public void enableTouch(boolean en) {
        mYjpRtcClient.enableTouch(en);
    }

    @Override
    public void sendMouseMove(int x, int y, int screenWidth, int screenHeight) {
        mYjpRtcClient.onSendMouseMove(x, y, screenWidth, screenHeight);
    }

    @Override
    public void sendMouseLeftButtonDown() {
        mYjpRtcClient.onSendMouseLeftButtonDown();
    }

    @Override
    public void sendMouseLeftButtonUp() {
        mYjpRtcClient.onSendMouseLeftButtonUp();
    }

    @Override
    public void sendMouseMiddleButtonDown() {
        mYjpRtcClient.onSendMouseMiddleButtonDown();
    }

    @Override
    public void sendMouseMiddleButtonUp() {
        mYjpRtcClient.onSendMouseMiddleButtonUp();
    }

    @Override
    public void sendMouseWheel(int x, int y, int delta) {
        mYjpRtcClient.onSendMouseWheel(x, y, delta);
    }

    @Override
    public void sendMouseRightButtonDown() {
        mYjpRtcClient.onSendMouseRightButtonDown();
    }

    @Override
    public void sendMouseRightButtonUp() {
        mYjpRtcClient.onSendMouseRightButtonUp();
    }

    @Override
    public void sendKeyDown(int keyCode) {
        mYjpRtcClient.onSendKeyDown(keyCode);
    }

    @Override
    public void sendKeyUp(int keyCode) {
        mYjpRtcClient.onSendKeyUp(keyCode);
    }

    @Override
    public void setNetworkCarrier(String isp, boolean miniGame) {

    }

    @Override
    public void keepConnection(boolean en) {

    }

    @Override
    public void subscribePriviledge(JSONObject privilege) {

    }

    @Override
    public void unSubscribePriviledge(JSONObject privilege) {

    }

    @Override
    public void updatePriviledges(JSONObject privilege) {

    }

    @Override
    public void registerSensors(int sensorType, int[] sensors) {

    }

    @Override
    public void enableStutterDetect(boolean en) {

    }

    @Override
    public void enablePassThrough(boolean en) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves key events unconsumed by this adapter, and the same holds for
        // onKeyUp.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void switchOnGps(boolean en) {

    }

    @Override
    public void enableIme(boolean en) {

    }

    @Override
    public void kickOffline() {

    }

    @Override
    public void disableMediaEncryption(boolean disable) {

    }

    @Override
    public void enablePerfReport(boolean en) {

    }

    @Override
    public void enableLm(boolean enable) {

    }

    @Override
    public XfCgWebRtcCompat getRealRtc() {
        // No inner object is wrapped here, so the adapter reports itself.
        return this;
    }
}

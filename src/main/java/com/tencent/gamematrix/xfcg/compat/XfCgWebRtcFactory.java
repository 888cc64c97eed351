/*
 * Chooses one of two streaming back ends according to the device info's streamType, and returns it
 * wrapped in a common XfCgWebRtcCompat type. For type 1, it builds a YjpRtcClient from Options,
 * the device info, the game config and the WebRTC parameters, then attaches an XfCgRtcEventsCompat
 * so the client's events reach the caller's WebRTCEvents listener. Any other type builds a
 * WebRTCSDK that takes the listener directly. Options is the caller's single source of settings,
 * and several of its toggles have default values.
 */
package com.tencent.gamematrix.xfcg.compat;

import android.content.Context;
import android.widget.EditText;

import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameConfigInfo;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.gmcg.webrtc.CGSessionCtx;
import com.tencent.gamematrix.gmcg.webrtc.TextureViewRenderer;
import com.tencent.gamematrix.gmcg.webrtc.WebRTCEvents;
import com.tencent.gamematrix.gmcg.webrtc.WebRTCParameters;
import com.tencent.gamematrix.gmcg.webrtc.WebRTCSDK;
import com.tencent.gamematrix.gmvideofilter.VideoFilter;
import com.tencent.gamematrix.xfcg.webrtc.view.FilterSurfaceViewRenderer;
import com.tencent.gamematrix.xfcg.webrtc.view.XfCgTextEditor;
import com.tencent.gamematrix.xfcg.yjp.YjpRtcClient;

import org.webrtc.SurfaceViewRenderer;

/**
 * WebRTC兼容工厂，支持XFCG SDK
 */
public class XfCgWebRtcFactory {

    /**
     * Fails with IllegalArgumentException before any building starts if no SurfaceViewRenderer is
     * supplied, because this path has no TextureView variant.
     */
    private static YjpRtcClientCompat createYjpRtcClient(Options options) {
        GmCgDeviceInfo deviceInfo = options.getDeviceInfo();
        GmCgGameConfigInfo gameConfigInfo = options.getGameConfigInfo();
        WebRTCParameters webRTCParameters = options.getWebRTCParameters();

        SurfaceViewRenderer requireSurfaceView = options.getSurfaceViewRenderer();
        if (requireSurfaceView == null) {
            throw new IllegalArgumentException("SurfaceViewRenderer is null, Yjp only support SurfaceView now!");
        }

        // The 1080p flag is checked first, so when both flags are "1" the result is level 3 at 60
        // fps. The 720p flag alone gives level 2 at 60 fps, and otherwise the values are level 2
        // at 30 fps. Comparisons ignore case, and a null flag just fails to match.
        int resolutionLevel = 2;
        int fps = 30;
        if ("1".equalsIgnoreCase(gameConfigInfo.pCodecs1080P60Hz)) {
            resolutionLevel = 3;
            fps = 60;
            CGLog.i("yjp support 1080p 60fps");
        } else if ("1".equalsIgnoreCase(gameConfigInfo.pCodecs720P60Hz)) {
            resolutionLevel = 2;
            fps = 60;
            CGLog.i("yjp support 720p 60fps");
        } else {
            resolutionLevel = 2;
            fps = 30;
        }

        // Production mode is set only for server environment type 0 or 3. Direction is 1 only when
        // the screen type is 1, and 0 for any other value.
        YjpRtcClient.Builder builder = new YjpRtcClient.Builder(options.getContext())
                .setSurfaceViewRenderer(requireSurfaceView)
                .setGameId(options.getGameId())
                .setDeviceId(deviceInfo.getDeviceID())
                .setProd(options.getServerEnvType() == 0
                        || options.getServerEnvType() == 3)
                .setStreamParams(
                        deviceInfo.streamParam.instance_id,
                        deviceInfo.streamParam.appid,
                        deviceInfo.streamParam.room
                )
                .setControlKey(deviceInfo.getControlkey())
                .setUserId(deviceInfo.getIdentity())
                .setDumpRecvBitStream(options.isEnableRtcDump())
                .setBitrateRange(
                        webRTCParameters.getStartBitRate(),
                        webRTCParameters.getMinBitRate(),
                        webRTCParameters.getMaxBitRate()
                )
                .setDisableMediaEncryption(options.isDisableMediaEncryption())
                .setFlexFecOn(options.isFlexFecOn())
                .setAudioFecOn(options.isAudioFecOn())
                .setRsRecOn(options.isRsRecOn())
                .setFrameFeedbackOn(options.isFrameFeedbackOn())
                .setEventLogEnable(options.isEnableEventLog(), options.isEnableEventLogOut())
                .setEnableIpv60OnlyFix(options.isEnableIpv6OnlyFix())
                .setLoggable(webRTCParameters.getCustomLoggable())
                .setLoggingSeverity(webRTCParameters.getLoggingSeverity())
                .setPreferH265(webRTCParameters.isPreferH265())
                .setHardwareDecode(webRTCParameters.isHwDecode())
                .setResolutionLevel(resolutionLevel)
                .setDirection(deviceInfo.getCloudGameScreenType() == 1 ? 1 : 0)
                .setFrameSize(deviceInfo.getWidth(), deviceInfo.getHeight())
                .setFps(fps)
                .setNeedTouchToMouse(webRTCParameters.getNeedTouchToMouse())
                .setSensorTypes(options.getSensorTypes())
                .setSuperResolution(options.getSuperResolution())
                .setSuperResolutionCallback(options.getSuperResolutionCallback());

        // The editor is attached only if it is an XfCgTextEditor. Any other EditText, or null, is
        // ignored.
        android.widget.EditText editText = options.getXfCgTextEditor();
        if (editText instanceof XfCgTextEditor) {
            builder = builder.setXfCgTextEditor((XfCgTextEditor) editText);
        }

        // An explicit size is set only when both dimensions are positive. For example, width 1280
        // with height 0 sets nothing here.
        if (webRTCParameters.getResHeight() > 0
                && webRTCParameters.getResWidth() > 0) {
            builder.setResolutionSize(webRTCParameters.getResWidth(), webRTCParameters.getResHeight());
        }

        YjpRtcClient client = builder.build();

        // The event adapter is attached after build and before wrapping, so events reach the
        // caller's listener through the translation in XfCgRtcEventsCompat.
        client.setXfRtcEvents(new XfCgRtcEventsCompat(options.getWebRTCEvents()));

        return new YjpRtcClientCompat(client);
    }

    /**
     * When useTextureView is false, the surface renderer is cast to FilterSurfaceViewRenderer, so
     * a plain SurfaceViewRenderer throws ClassCastException.
     */
    private static WebRtcSdkCompat createWebRtcSdk(Options options) {
        return new WebRtcSdkCompat(options.useTextureView()
                ? new WebRTCSDK(
                options.getContext(),
                options.getSessionCtx(),
                options.getTextureViewRenderer(),
                options.getWebRTCEvents()
        )
                : new WebRTCSDK(
                        options.getContext(),
                        options.getSessionCtx(),
                        (FilterSurfaceViewRenderer) options.getSurfaceViewRenderer(),
                        options.getWebRTCEvents()
                )
        );
    }

    /**
     * Only a streamType of exactly 1 selects the Yjp client; every other value, including 0,
     * selects WebRTCSDK. getDeviceInfo must return non-null.
     */
    public static XfCgWebRtcCompat create(Options options) {
        // 根据配置动态选择使用XFCG SDK还是GMCG SDK
        int streamType = options.getDeviceInfo().streamType;
        if (streamType == 1) {
            CGLog.i("use teg rtc client");
            return createYjpRtcClient(options);
        } else {
            CGLog.i("use gmcg rtc client");
        }

        return createWebRtcSdk(options);
    }

    /**
     * Supplies every setting the factory reads. Only the Yjp path uses the game config, sensor,
     * super-resolution, editor and transport toggles.
     */
    public interface Options {
        WebRTCEvents getWebRTCEvents();

        CGSessionCtx getSessionCtx();

        SurfaceViewRenderer getSurfaceViewRenderer();

        TextureViewRenderer getTextureViewRenderer();

        WebRTCParameters getWebRTCParameters();

        Context getContext();

        String getGameId();

        GmCgDeviceInfo getDeviceInfo();

        GmCgGameConfigInfo getGameConfigInfo();

        int getServerEnvType();

        int[] getSensorTypes();

        int getSuperResolution();

        VideoFilter.Callback getSuperResolutionCallback();

        android.widget.EditText getXfCgTextEditor();

        boolean useTextureView();

        boolean isDisableMediaEncryption();

        /**
         * By default, flexible FEC, audio FEC, RS recovery, frame feedback, event logging and the
         * IPv6-only fix are on, and event log output is off.
         */
        default boolean isFlexFecOn() {
            return true;
        }

        default boolean isAudioFecOn() {
            return true;
        }

        default boolean isRsRecOn() {
            return true;
        }

        default boolean isFrameFeedbackOn() {
            return true;
        }

        boolean isEnableRtcDump();

        default boolean isEnableEventLog() {
            return true;
        }

        default boolean isEnableEventLogOut() {
            return false;
        }

        default boolean isEnableIpv6OnlyFix() {
            return true;
        }
    }
}

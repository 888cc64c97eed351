/*
 * Static entry point for the SDK. init stores the application context and device info in XfGlobal,
 * initializes the HTTP request manager, and then sets a flag. createWebRtcClient throws until that
 * flag is set, so init must run first. The flag is never cleared.
 */
package com.tencent.gamematrix.xfcg.webrtc;

import android.content.Context;

import com.tencent.gamematrix.xfcg.webrtc.http.XfHttpReqManager;
import com.tencent.gamematrix.xfcg.webrtc.observer.XfWebrtcEventObserver;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfClientDeviceInfo;
import com.tencent.gamematrix.xfcg.webrtc.peerconnection.XfWebrtcParameters;
import com.tencent.gamematrix.xfcg.webrtc.view.XfSurfaceViewRenderer;

public class XfCgSdk {

    /**
     * Set only at the end of init, after the context, device info and HTTP manager are in place.
     */
    private static boolean sInitialized;

    /**
     * 初始化CG-Webrtc SDK
     */
    public static void init(Context context, XfClientDeviceInfo clientDeviceInfo) {
        /* Originating Context. The Application Context will be used throughout the entire App, so we initialize it here. */
        final Context appContext = context.getApplicationContext();

        /* Initialize the Application Context. */
        XfGlobal.setAppContext(appContext);

        // Replaces XfGlobal's default empty device info with the caller's object, which later lazy
        // getters fill in.
        XfGlobal.sClientDeviceInfo = clientDeviceInfo;

        XfHttpReqManager.get().init(appContext);

        sInitialized = true;
    }

    /**
     * 创建Webrtc客户端
     */
    public static IXfWebrtcClient createWebRtcClient(XfSurfaceViewRenderer xfSurfaceViewRenderer
            , XfWebrtcParameters xfWebrtcParameters,
                                                     XfWebrtcEventObserver xfWebrtcEventObserver) {
        if (!sInitialized) {
            // Fails fast with an unchecked exception rather than returning a client built without
            // a global context.
            throw new RuntimeException("XfCgSdk not initialized, must call XfCgSdk.init(Context, " +
                    "XfClientDeviceInfo) before");
        }

        return XfWebrtcClient.create(xfSurfaceViewRenderer, xfWebrtcParameters, xfWebrtcEventObserver);
    }
}

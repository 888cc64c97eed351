/*
 * Bundle handed to a streaming client. All four references are set once in the constructor and
 * can't be reassigned, though the objects they point to, such as WebRTCParameters, stay mutable.
 */
package com.tencent.gamematrix.gmcg.webrtc;

import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameConfigInfo;

/**
 * What a streaming client needs of its play session: the game, the device it streams from, the
 * game's config and the stream's parameters.
 */
public class CGSessionCtx {
    public final String pGameId;
    public final GmCgDeviceInfo pDeviceInfo;
    public final GmCgGameConfigInfo pGameConfigInfo;
    public final WebRTCParameters pWebRTCParameters;

    /**
     * No argument is checked, so a null passed here reaches the client as it is.
     */
    public CGSessionCtx(String gameId, GmCgDeviceInfo deviceInfo, GmCgGameConfigInfo gameConfigInfo,
                        WebRTCParameters webRTCParameters) {
        pGameId = gameId;
        pDeviceInfo = deviceInfo;
        pGameConfigInfo = gameConfigInfo;
        pWebRTCParameters = webRTCParameters;
    }
}

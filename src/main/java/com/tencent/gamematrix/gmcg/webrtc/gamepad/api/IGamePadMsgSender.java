/*
 * A one-method sink for built frames, so the transport sits behind it.
 */
package com.tencent.gamematrix.gmcg.webrtc.gamepad.api;

import java.nio.ByteBuffer;

/**
 * Sends a gamepad frame to the cloud device; a null frame is nothing to send.
 */
public interface IGamePadMsgSender {
    void sendGamePadMsg(ByteBuffer msg);
}

/*
 * Defines a stream's signalling. The caller connects, sends an offer built from the stream's data,
 * and receives the answer or an error on the listener. Disconnect passes its reason on.
 */
package com.tencent.gamematrix.xfcg.yjp;

import android.os.HandlerThread;

import java.util.Map;

/**
 * The signalling of a Yjp stream: connect, send the offer (with the stream's parameters), and
 * disconnect, each reported to the listener.
 */
public interface SignallingClient {

    interface Listener {
        /**
         * reconnect is true when the connection was made again rather than for the first time.
         */
        void onConnected(boolean reconnect);

        /** cmd: the reason given to disconnect. */
        void onDisconnected(Object cmd);

        /** The answer's parameters ("param.answer.sdp"). */
        void onAnswerReceived(Map<String, String> answerResp);

        void onSignallingError(YjpSignallingException e);
    }

    /**
     * Takes the thread whose looper runs its work.
     */
    void setHandlerThread(HandlerThread handlerThread);

    void connect();

    void disconnect(Object reason);

    void sendOffer(Map<String, Object> streamReqData);
}

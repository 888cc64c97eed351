/*
 * Holds one ordered WebRTC data channel per subclass and manages its lifetime and outgoing sends.
 * Subclasses supply the channel's name, the observer for its events and a Handler built on a given
 * HandlerThread. initDataChannel creates the channel on a PeerConnection, sendByDataChannel writes
 * binary buffers to it while it is open, and uninitDataChannel releases it. setHandlerThread must
 * be called before subclasses can post work to mRtcHandler.
 */
package com.tencent.gamematrix.xfcg.yjp.message;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import java.nio.ByteBuffer;

import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

public abstract class BaseMessageChannelImpl {

    private static final String TAG = "MessageChannel";

    protected Handler mRtcHandler;
    protected DataChannel mDataChannel;

    /**
     * Unregisters the observer before disposing, so no further callbacks reach the subclass. It
     * then nulls the field, so later sends are dropped with a warning instead of touching a
     * disposed channel.
     */
    private void uninitDataChannel(String by) {
        if (null != mDataChannel) {
            CGLog.i(TAG, "release " + provideDataChannelName() + " data channel by " + by);

            mDataChannel.unregisterObserver();
            mDataChannel.dispose();
            mDataChannel = null;
        }
    }

    /**
     * Releases any previous channel first, so calling this again for a new PeerConnection replaces
     * the old channel.
     */
    public final void initDataChannel(PeerConnection peerConnection) {
        uninitDataChannel("before init");

        DataChannel.Init dataChannelInit = new DataChannel.Init();
        dataChannelInit.ordered = true;
        mDataChannel = peerConnection.createDataChannel(provideDataChannelName(), dataChannelInit);
        mDataChannel.registerObserver(provideDataChannelObserver());
    }

    public final void uninitDataChannel() {
        uninitDataChannel("just uninit");

    }

    public final boolean isNameOf(String name) {
        return provideDataChannelName().equals(name);
    }

    protected final void sendByDataChannel(String by, ByteBuffer byteBuffer) {
        // Any state other than OPEN (connecting, closing, closed or never created) drops the
        // buffer with a warning; nothing is queued or retried.
        if (mDataChannel == null || mDataChannel.state() != DataChannel.State.OPEN) {
            CGLog.w(by + "send by data channel(" + provideDataChannelName() + ") failed caused by " +
                    (mDataChannel == null ? "data channel is null" : mDataChannel.state().name()));
            return;
        }

        // The true flag sends the bytes as a binary message.
        final DataChannel.Buffer dataChannelBuffer =
                new DataChannel.Buffer(byteBuffer, true);
        mDataChannel.send(dataChannelBuffer);
    }

    public final void setHandlerThread(HandlerThread handlerThread) {
        mRtcHandler = provideRtcHandler(handlerThread);
    }

    protected abstract String provideDataChannelName();

    protected abstract DataChannel.Observer provideDataChannelObserver();

    protected abstract Handler provideRtcHandler(HandlerThread handlerThread);
}

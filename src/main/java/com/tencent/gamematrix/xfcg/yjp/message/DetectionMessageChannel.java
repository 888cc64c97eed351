/*
 * Sends a fixed-size, big-endian latency probe over the data channel named detection every two
 * seconds once started. startSendLatencyPing queues a message on mRtcHandler. Each time the
 * handler processes it, handleSendLatencyPing packs and sends one probe and queues the next with a
 * 2000 ms delay. The class observes its own channel and reports open and closed states to the
 * listener. setHandlerThread must be called before starting, because mRtcHandler is used without a
 * null check.
 */
package com.tencent.gamematrix.xfcg.yjp.message;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.webrtc.DataChannel;

public class DetectionMessageChannel extends BaseMessageChannelImpl implements DataChannel.Observer {

    private static final String NAME = "detection", TAG = "DetectionMessageChannel";
    private static final int WHAT_LATENCY_PING = 1300;
    private static final byte SENDER_RPRIO_HEARTBEAT = 10;
    private static final byte DETECTION_MAX_HOPS = 8;
    private static final byte SERVICE_USER = 1, SERVICE_WEBRTC_SVR = 2;
    private static final byte PROTOCOL_TYPE_WEBRTC = 4;
    private static final byte RTT_NET = 1;

    private final MessageChannel.Listener mListener;

    public DetectionMessageChannel(MessageChannel.Listener listener) {
        mListener = listener;
    }

    /**
     * Builds 74 bytes: a 12-byte header (total length, sender priority 10, a zero byte,
     * timestamp), the user name in a 32-byte field, a byte 10 and the address length, then a
     * 20-byte detection block and a 5-byte tail. Only the address's length is written, never its
     * characters.
     */
    private ByteBuffer packLocalLatencyPing(String addr, String user) {
        int addrLen = addr.length();
        long currentTimestamp = System.currentTimeMillis();

        // fixed 74 = 2+1+1+8+(32+1+4)+(1+1+1+1+1+2+1+4+8)+(1+1+1+2)
        int bufferSize = (2 + 1 + 1 + 8 +
                (32 + 1 + 4) +
                (1 + 1 + 1 + 1 + 1 + 2 + 1 + 4 + 8) +
                (1 + 1 + 1 + 2));

        ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
        RtcByteBuffer rtcByteBuffer = new RtcByteBuffer(
                byteBuffer.order(ByteOrder.BIG_ENDIAN));

        // The first short is the total length, 74.
        rtcByteBuffer.putShort((short) bufferSize);
        rtcByteBuffer.put(SENDER_RPRIO_HEARTBEAT);
        rtcByteBuffer.put((byte) 0);
        rtcByteBuffer.putLong(currentTimestamp);

        // user, zero padded to 32 bytes
        int userMaxLen = 32;
        // Each char is cut to its low byte; names over 32 chars are truncated and shorter ones are
        // padded with zero bytes.
        for (int i=0; i<userMaxLen; ++i) {
            if (i < user.length()) {
                rtcByteBuffer.put((byte)user.charAt(i));
                continue;
            }
            rtcByteBuffer.put((byte) 0);
        }
        rtcByteBuffer.put((byte)10);
        rtcByteBuffer.putInt(addrLen);

        rtcByteBuffer.put(DETECTION_MAX_HOPS);

        rtcByteBuffer.put((byte)0x00);
        rtcByteBuffer.put((byte) 0x04);
        // service type
        rtcByteBuffer.put((byte) 0x02);
        // detection type
        rtcByteBuffer.put((byte)0x01);
        rtcByteBuffer.putShort((short) 0x0002);
        rtcByteBuffer.put((byte) 0x01);
        rtcByteBuffer.putInt(0x00000000);
        // The same timestamp appears in the header and in the detection block.
        rtcByteBuffer.putLong(currentTimestamp);

        rtcByteBuffer.put((byte)0x01); // rtt
        rtcByteBuffer.put((byte) 0x04); // protocol
        rtcByteBuffer.put((byte)0x00);
        rtcByteBuffer.putShort((short)0x0002);

        CGLog.v("SEI", "sei start timestamp:" + currentTimestamp);

        return rtcByteBuffer.getByteBuffer();
    }

    private void sendLatencyPing(String addr, String user, long delay) {
        // Passes addr and user to the handler as a two-element array, read back in the same order
        // in handleSendLatencyPing.
        android.os.Message m = mRtcHandler.obtainMessage(WHAT_LATENCY_PING, new String[] { addr, user });
        mRtcHandler.sendMessageDelayed(m, delay);
    }

    private void handleSendLatencyPing(String[] argv) {
        String addr = argv[0], user = argv[1];
        CGLog.i(TAG, "send local latency ping " + addr + " " + user);
        sendByDataChannel("send latency ping", packLocalLatencyPing(addr, user));
        // Re-queues itself, so each send schedules the next. This class never removes the pending
        // message, so the loop runs as long as the looper does, and each extra call to
        // startSendLatencyPing starts another loop. A probe dropped because the channel is not
        // open does not stop the loop.
        sendLatencyPing(addr, user, 2000);
    }

    @Override
    protected Handler provideRtcHandler(HandlerThread handlerThread) {
        return new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case WHAT_LATENCY_PING:
                        DetectionMessageChannel.this.handleSendLatencyPing((String[]) msg.obj);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public void startSendLatencyPing(String addr, String user) {
        sendLatencyPing(addr, user, 0);
    }

    @Override
    public void onBufferedAmountChange(long l) {

    }

    @Override
    public void onStateChange() {
        if (mDataChannel == null) {
            return;
        }
        if (mDataChannel.state() == DataChannel.State.OPEN) {
            if (null != mListener) {
                mListener.onDataChannelConnected(NAME);
            }
        } else if (mDataChannel.state() == DataChannel.State.CLOSED) {
            if (null != mListener) {
                mListener.onDataChannelDisconnected(NAME);
            }
        }
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {

    }

    @Override
    protected String provideDataChannelName() {
        return NAME;
    }

    @Override
    protected DataChannel.Observer provideDataChannelObserver() {
        return this;
    }
}

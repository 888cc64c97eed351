// Stand-in for the WebRTC library (org.webrtc): a data channel of the loopback peer
// connection. It opens when the connection connects, keeps what the client sends, and hands frames
// from the far side (receive) to its observer. The last channel made under each label can be looked
// up, as the far side would see it.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataChannel {

    public static class Init {
        public boolean ordered = true;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private static final Map<String, DataChannel> sLatest = new ConcurrentHashMap<>();

    private final String mLabel;
    private final List<byte[]> mSent = new ArrayList<>();
    private volatile State mState = State.CONNECTING;
    private volatile Observer mObserver;
    private long mBytesSent;
    private long mBytesReceived;

    DataChannel(String label) {
        mLabel = label;
        // A later channel with the same label replaces this one in the lookup; dispose removes the
        // entry only while it still points here.
        sLatest.put(label, this);
    }

    /** The last channel made under the label. */
    public static DataChannel latest(String label) {
        return sLatest.get(label);
    }

    public String label() {
        return mLabel;
    }

    public State state() {
        return mState;
    }

    public void registerObserver(Observer observer) {
        mObserver = observer;
    }

    public void unregisterObserver() {
        mObserver = null;
    }

    public boolean send(Buffer buffer) {
        if (mState != State.OPEN) {
            return false;
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        synchronized (mSent) {
            mSent.add(bytes);
            mBytesSent += bytes.length;
        }
        return true;
    }

    /** What the client sent, in order. */
    public List<byte[]> sent() {
        synchronized (mSent) {
            return new ArrayList<>(mSent);
        }
    }

    /** A frame from the far side. */
    public void receive(ByteBuffer frame) {
        synchronized (mSent) {
            mBytesReceived += frame.remaining();
        }
        Observer observer = mObserver;
        if (mState == State.OPEN && observer != null) {
            // Frames are dropped when the channel is not open or has no observer, yet still
            // counted as received bytes; each is marked binary.
            observer.onMessage(new Buffer(frame, true));
        }
    }

    void setState(State state) {
        mState = state;
        Observer observer = mObserver;
        if (observer != null) {
            observer.onStateChange();
        }
    }

    long[] counts() {
        synchronized (mSent) {
            return new long[] {mSent.size(), mBytesSent, mBytesReceived};
        }
    }

    public void close() {
        setState(State.CLOSED);
    }

    public void dispose() {
        mState = State.CLOSED;
        sLatest.remove(mLabel, this);
    }
}

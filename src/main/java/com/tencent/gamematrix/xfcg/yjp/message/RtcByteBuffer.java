package com.tencent.gamematrix.xfcg.yjp.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Absolute-index writer: put methods write at mIndex without moving the underlying buffer
 * position.
 */
public class RtcByteBuffer {
    private final ByteBuffer mByteBuffer;
    private int mIndex = 0;

    public RtcByteBuffer(ByteBuffer byteBuffer) {
        this.mByteBuffer = byteBuffer;
    }

    public void put(byte value) {
        mByteBuffer.put(mIndex, value);
        mIndex++;
    }

    public void put(byte[] data) {
        // Written at mIndex through a duplicate, so, like the other puts, the buffer's position
        // stays where it was and getByteBuffer() still hands out the whole frame.
        ByteBuffer view = mByteBuffer.duplicate();
        ((Buffer) view).position(mIndex);
        view.put(data);
        mIndex += data.length;
    }

    public void putShort(short value) {
        mByteBuffer.putShort(mIndex, value);
        mIndex += 2;
    }

    public void putInt(int value) {
        mByteBuffer.putInt(mIndex, value);
        mIndex += 4;
    }

    public void putLong(long value) {
        mByteBuffer.putLong(mIndex, value);
        mIndex += 8;
    }

    public void putFloat(float value) {
        mByteBuffer.putFloat(mIndex, value);
        mIndex += 4;
    }

    @SuppressWarnings("UnusedReturnValue")
    public Buffer position(int position){
        // Changes only the buffer's position; mIndex is left as it was.
        return mByteBuffer.position(position);
    }

    public ByteBuffer getByteBuffer() {
        return this.mByteBuffer;
    }

    public int getIndex() {
        return this.mIndex;
    }
}

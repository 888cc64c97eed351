/*
 * Reassembles a payload that arrives split over several little-endian segments. Segment reads a
 * one-byte channel type and a four-byte data type from the front of a buffer. Message.add then
 * reads each segment's total length, segment length and completion flag, and appends the segment's
 * bytes to one array. The result of add is tri-state: true when the last segment has arrived,
 * false while more are expected, and null after invalid lengths.
 */
package com.tencent.gamematrix.xfcg.yjp.message;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Message {
    /**
     * Upper bound of 256 MiB on the declared total length, checked before allocating.
     */
    private static final int MAX_PASS_THROUGH_LEN = 256 * 1024 * 1024;

    public static class Segment {
        private final byte mChannelType;
        private final int mDataType;
        private final ByteBuffer mData;

        /**
         * Sets the caller's buffer to little endian and marks the position before reading the
         * header, so the position afterwards is past these five bytes.
         */
        public Segment(ByteBuffer byteBuffer) {
            mData = byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            mData.mark();

            mChannelType = mData.get();
            // Only the low 8 bits of the four-byte field are kept; 0x00000107 gives 7.
            mDataType = (int)mData.getInt() & 0xff ;
        }

        public byte getChannelType() {
            return mChannelType;
        }
        public int getDataType() {
            return mDataType;
        }

        public byte get() {
            return mData.get();
        }

        public int getInt() {
            return mData.getInt();
        }
        public long getLong() {
            return mData.getLong();
        }

        public int capacity() {
            return mData.capacity();
        }
        public int remaining() {
            return mData.remaining();
        }

        public void getBytes(byte[] bytes) {
            mData.get(bytes);
        }
        public void getBytes(byte[] bytes, int start, int len) {
            mData.get(bytes, start, len);
        }

        public ByteBuffer getData() {
            return mData;
        }
    }


    private byte[] mBytes;
    private int mOffset = 0;
    private Boolean mCompleted = false;

    /**
     * For example, a total of 10 split into segments of 6 and 4 bytes returns false with offset 6,
     * then true with offset 10.
     */
    public Boolean add(Segment segment) {
        int dataLen = segment.getInt();
        if (dataLen > MAX_PASS_THROUGH_LEN || dataLen <= 0) {
            CGLog.w("Message data length invalid: " + dataLen);
            mCompleted = null;
            return null;
        }

        // Only the first segment's total length sizes the array; later ones are only
        // range-checked.
        if (null == mBytes) {
            mBytes = new byte[dataLen];
        }

        int segLen = segment.getInt();
        int completed = segment.getInt();

        byte[] segBytes = new byte[segment.remaining()];
        segment.getBytes(segBytes);
        // The declared segment length must fit both the bytes present and the space left; any
        // extra trailing bytes are ignored.
        if (segLen < 0 || segLen > segBytes.length || segLen > mBytes.length - mOffset) {
            CGLog.w("Message segment length invalid: " + segLen);
            mCompleted = null;
            return null;
        }
        System.arraycopy(segBytes, 0, mBytes, mOffset, segLen);
        mOffset += segLen;

        return (mCompleted = (completed == 1));
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public Boolean isCompleted() {
        return mCompleted;
    }
}

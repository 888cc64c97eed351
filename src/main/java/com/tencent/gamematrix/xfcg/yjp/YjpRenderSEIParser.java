/*
 * Hooks into WebRTC rendering to rework the decode-stage SEI record. It reads the little-endian
 * fields at the offsets YjpDecodeSEIParser writes and works out decode-to-render and
 * since-client-start times from the wall clock. It then writes a big-endian record of the same
 * length with the fields reordered and the new times and the given delay inserted. Failures are
 * logged, and whatever was built so far is returned.
 */
package com.tencent.gamematrix.xfcg.yjp;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.webrtc.EglRenderer;

public class YjpRenderSEIParser implements EglRenderer.SEIParser {

    @Override
    public byte[] parseSEI(long delay, byte[] bytes) {
        short clientDelta = 0;
        short cdnDelta = 0;
        short clientCdnDelay = 0;
        short clientServerDelay = 0;

        long reservedLong = 0;
        short serverDelta = 0;

        byte encodeToOsDiff = 0;
        byte keyEventOutDiff = 0;

        int reservedInt = 0;
        long clientStartMs = 0;
        short extraShort1 = 0;
        short extraShort2 = 0;
        int extraInt = 0;
        short extraShort3 = 0;
        short extraShort4 = 0;
        short extraShort5 = 0;
        short extraShort6 = 0;

        int packetSize = 0;
        short decodeDelay = 0;
        short renderDelay = 0;
        long decodeTimestamp = 0;

        short decodeToRenderMs;
        long sinceClientStartMs;
        // fields are read little-endian and written back big-endian in a different order
        try {
            // If the input is shorter than 64 bytes, a read throws partway. Fields read before
            // that keep their values, later ones stay 0, and both computed times become 0.
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            clientDelta = buffer.getShort();
            cdnDelta = buffer.getShort();
            clientCdnDelay = buffer.getShort();
            clientServerDelay = buffer.getShort();
            reservedLong = buffer.getLong();
            serverDelta = buffer.getShort();
            encodeToOsDiff = buffer.get();
            keyEventOutDiff = buffer.get();
            reservedInt = buffer.getInt();
            clientStartMs = buffer.getLong();
            extraShort1 = buffer.getShort();
            extraShort2 = buffer.getShort();
            extraInt = buffer.getInt();
            extraShort3 = buffer.getShort();
            extraShort4 = buffer.getShort();
            extraShort5 = buffer.getShort();
            extraShort6 = buffer.getShort();
            packetSize = buffer.getInt();
            decodeDelay = buffer.getShort();
            renderDelay = buffer.getShort();
            decodeTimestamp = buffer.getLong();

            long now = System.currentTimeMillis();
            CGLog.v("SEI", "sei end timestamp: " + now);
            // The difference is cast to short, so 15 ms stays 15 but anything above 32767 wraps.
            decodeToRenderMs = (short) (now - decodeTimestamp);
            // A clientStartMs of -1, which the decoder writes when there is no packet, gives now +
            // 1 here, and that value is truncated to a short when written.
            sinceClientStartMs = now - clientStartMs;
        } catch (Exception e) {
            CGLog.e("SEI", "YjpRenderSEIParser parse decoded sei failed: " + e);
            decodeToRenderMs = 0;
            sinceClientStartMs = 0;
        }

        // The output has the same length as the input. For 64 bytes the writes below fill it
        // exactly, and clientStartMs itself is never written, only sinceClientStartMs.
        ByteBuffer seiBuffer = ByteBuffer.allocate(bytes.length).order(ByteOrder.BIG_ENDIAN);
        try {
            seiBuffer.putShort(clientDelta);
            seiBuffer.putShort(cdnDelta);
            seiBuffer.putShort(clientCdnDelay);
            seiBuffer.putShort(clientServerDelay);

            seiBuffer.putLong(reservedLong);
            seiBuffer.putShort(serverDelta);
            seiBuffer.put(encodeToOsDiff);
            seiBuffer.put(keyEventOutDiff);

            seiBuffer.putInt(reservedInt);
            // Packet size and the decode fields move up to offsets 24 to 39, ahead of the extra
            // fields.
            seiBuffer.putInt(packetSize);
            seiBuffer.putShort(decodeDelay);
            seiBuffer.putShort(renderDelay);
            seiBuffer.putLong(decodeTimestamp);
            // Offsets 40, 42 and 44 hold decode-to-render, delay and since-client-start.
            seiBuffer.putShort(decodeToRenderMs);
            seiBuffer.putShort((short) delay);
            seiBuffer.putShort((short) sinceClientStartMs);

            // This zero short at offset 46 makes the extra fields start at 48.
            seiBuffer.putShort((short) 0);
            seiBuffer.putShort(extraShort1);
            seiBuffer.putShort(extraShort2);
            seiBuffer.putInt(extraInt);
            seiBuffer.putShort(extraShort3);
            seiBuffer.putShort(extraShort4);
            seiBuffer.putShort(extraShort5);
            seiBuffer.putShort(extraShort6);
        } catch (Exception e) {
            CGLog.e("SEI", "YjpRenderSEIParser create render sei failed: " + e);
        }
        return seiBuffer.array();
    }
}

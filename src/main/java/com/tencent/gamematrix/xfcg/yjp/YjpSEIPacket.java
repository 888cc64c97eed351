/*
 * Parses a binary SEI payload of round-trip timing records and derives per-hop delays from it.
 * init must run first: it strips emulation prevention bytes, then reads a uuid, a sized packet
 * body, a message header, one StRttDetectionHeader and as many StRttInfo records as fit.
 * parseDelay then pairs record timestamps by service IP, may add the caller's local time, and
 * fills the delta fields that the delay getters read. Each delta stays -1 until parseDelay stores
 * it.
 */
package com.tencent.gamematrix.xfcg.yjp;

import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.gmcg.base.utils.CGByteBufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("rawtypes")
public class YjpSEIPacket {

    private static final int UUID_LENGTH = 4;
    private static final String TAG = "SEI";
    public String uuid;
    public short packetSize;
    public byte msgType;
    public byte which;
    public long msgTimestamp;
    public StRttDetectionHeader rttDetectionHeader;
    public List<StRttInfo> rttInfos = new ArrayList<>();

    /**
     * Millisecond spans filled by parseDelay; -1 marks a span never computed, and the delay
     * getters treat any negative value as missing.
     */
    private int clientDelta = -1;
    private int cdnDelta = -1;
    private int serverDelta = -1;
    /**
     * Timestamp of the first kept record, set for 4 or 6 stamps even when the 6-stamp check then
     * fails.
     */
    private long clientStartMs = -1L;

    public long getClientStartMs() {
        return clientStartMs;
    }

    public int getClientDelta() {
        return clientDelta;
    }

    public int getCdnDelta() {
        return cdnDelta;
    }

    public int getServerDelta() {
        return serverDelta;
    }

    /**
     * Client span minus CDN span, or -1 if either is missing; with client 100 and CDN 50 this
     * returns 50.
     */
    public int getClientCdnDelay() {
        if (clientDelta < 0 || cdnDelta < 0) return -1;

        return clientDelta - cdnDelta;
    }

    public int getCndServerDelay() {
        if (serverDelta < 0 || cdnDelta < 0) return -1;

        return cdnDelta - serverDelta;
    }

    public int getClientServerDelay() {
        if (clientDelta < 0 || serverDelta < 0) return -1;

        return clientDelta - serverDelta;
    }

    // Drops the 0x03 of every 00 00 03 emulation prevention sequence
    private ByteBuffer filterCompetitionBytes(ByteBuffer byteBuffer) {
        // Drains every remaining byte of the input, so the caller's buffer ends at its limit.
        int packetSize = byteBuffer.remaining();
        byte[] data = new byte[packetSize];
        byteBuffer.get(data);

        byte[] removeBuffer = new byte[]{0, 0, 3};
        List<Byte> bytes = new ArrayList<>();
        // From index 2 on, the three bytes ending at i are compared in the unfiltered array, so a
        // run 00 00 03 01 inside the data comes out as 00 00 01.
        for (int i = 0; i < packetSize - 1; i++) {
            if (i >= 2) {
                byte[] tmp = Arrays.copyOfRange(data, i - 2, i + 1);
                if (Arrays.equals(tmp, removeBuffer)) {
                    continue;
                }
            }
            bytes.add(data[i]);
        }

        byte[] finalData = new byte[bytes.size()];
        for (int i = 0; i < finalData.length; i++) {
            finalData[i] = bytes.get(i);
        }

        // Big-endian order makes the multi-byte reads in init decode in network order.
        return ByteBuffer.wrap(finalData).order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Fields are read strictly in wire order, so changing any step shifts every later field; a
     * direct ByteBuffer read past the end throws BufferUnderflowException.
     */
    public void init(ByteBuffer rawBuffer) {
        ByteBuffer byteBuffer = filterCompetitionBytes(rawBuffer);

        ByteBuffer buffer = byteBuffer;
        uuid = CGByteBufferUtil.getString(buffer, UUID_LENGTH);
        packetSize = buffer.getShort();
        ByteBuffer packetBuffer = CGByteBufferUtil.subByteBuffer(buffer, packetSize);
        msgType = packetBuffer.get();

        which = packetBuffer.get();
        msgTimestamp = packetBuffer.getLong();
        rttDetectionHeader = new StRttDetectionHeader();
        rttDetectionHeader.init(packetBuffer);

        // rttInfos is not cleared first, so calling init again on the same object appends to the
        // earlier records.
        while (packetBuffer.remaining() >= StRttInfo.FIXED_SIZE) {
            CGLog.v(TAG, "sei packet remain size: " + packetBuffer.remaining());
            StRttInfo item = new StRttInfo();
            item.init(packetBuffer);
            rttInfos.add(item);
        }

        CGLog.v(TAG, "last sei packet remain size: " + packetBuffer.remaining());
    }

    // Support 2 or 3 ip delay
    public void parseDelay(long localTimestamp) {

        // Counts how often each uiServiceIp occurs, so the next pass can keep only addresses that
        // appear exactly twice.
        Map<Integer, Integer> count = new ArrayMap<>();
        for (StRttInfo item : this.rttInfos) {
            Integer cnt = count.get(item.uiServiceIp);
            if (cnt == null) {
                cnt = 0;
            }
            cnt += 1;
            count.put(item.uiServiceIp, cnt);
        }

        List<Pair<Integer, Long>> timestamps = new ArrayList<>();
        for (StRttInfo item : this.rttInfos) {
            // Keeps, in record order, IP 0 entries and entries whose IP occurs exactly twice; an
            // IP seen once or three times is dropped.
            if (item.uiServiceIp == 0 || count.get(item.uiServiceIp) == 2) {
                timestamps.add(new Pair<>(item.uiServiceIp, item.ulTimestamp));
            }
        }

        // An odd count leaves one stamp unpaired, so localTimestamp is appended under the first
        // entry's IP. Example: IPs 0, A, B, B, A at 100, 110, 120, 150, 160 with local time 200
        // give six stamps.
        if (timestamps.size() % 2 > 0) {
            CGLog.v(TAG, "add local timestamp: " + localTimestamp + " for calculate");
            Pair<Integer, Long> localPair = timestamps.get(0);
            timestamps.add(new Pair<>(localPair.first, localTimestamp));
        }

        StringBuilder b = new StringBuilder();
        b.append("rtt_infos: ").append("\n");
        for (Pair<Integer, Long> p : timestamps) {
            b.append(p.first).append(": ").append(p.second).append("\n");
        }

        CGLog.v(TAG, b.toString());

        int size = timestamps.size();
        // Six stamps form three nested pairs, 1 with 6, 2 with 5, 3 with 4, each needing the same
        // IP and forward time; the example gives clientDelta 100, cdnDelta 50, serverDelta 30.
        // Sizes other than 4 or 6 change nothing.
        if (size == 6) {
            Pair<Integer, Long> a1 = timestamps.get(0);
            Pair<Integer, Long> a2 = timestamps.get(1);
            Pair<Integer, Long> a3 = timestamps.get(2);
            Pair<Integer, Long> a4 = timestamps.get(3);
            Pair<Integer, Long> a5 = timestamps.get(4);
            Pair<Integer, Long> a6 = timestamps.get(5);

            this.clientStartMs = a1.second;
            // On a mismatch the deltas keep their earlier values.
            if (!Objects.equals(a1.first, a6.first)
                    || a1.second > a6.second
                    || !Objects.equals(a2.first, a5.first)
                    || a2.second > a5.second
                    || !Objects.equals(a3.first, a4.first)
                    || a3.second > a4.second) {

                CGLog.e(TAG, "parse delay error, time error!");
                return;
            }

            // cdnDelta uses Math.toIntExact, which throws ArithmeticException when the span
            // exceeds the int range, while the other two are plain casts.
            this.clientDelta = (int) (a6.second - a1.second);
            // ms
            this.cdnDelta = Math.toIntExact(a5.second - a2.second);
            this.serverDelta = (int) (a4.second - a3.second);
        } else if (size == 4) {
            Pair<Integer, Long> a1 = timestamps.get(0);
            Pair<Integer, Long> a2 = timestamps.get(1);
            Pair<Integer, Long> a3 = timestamps.get(2);
            Pair<Integer, Long> a4 = timestamps.get(3);

            this.clientStartMs = a1.second;
            this.clientDelta = (int) (a4.second - a1.second);
            // ms
            this.serverDelta = (int) (a3.second - a2.second);
        }
    }

    @Override
    public String toString() {
        return "YjpSeiPacket{" +
                "uuid='" + uuid + '\'' +
                ", packetSize=" + packetSize +
                ", msgType=" + msgType +
                ", which=" + which +
                ", msgTimestamp=" + msgTimestamp +
                "\n, rttDetectionHeader=" + rttDetectionHeader +
                "\n, rttInfos=" + TextUtils.join("  \n", rttInfos) +
                '}';
    }

    public static class StRttDetectionHeader {

        private static final int SESSION_ID_LENGTH = 33;
        public String sessionId = "";
        public int uiDeviceId;
        public byte ucMaxHops;
        public byte ucCurrentHops;
        public byte ucProtocolType;
        public byte ucCurrentServiceId;
        public byte ucRttType;
        public short usExtLen;
        public String sExtendData = "";

        /**
         * Consumes the header from the body buffer, leaving the position just after it for the
         * record loop.
         */
        public void init(ByteBuffer buffer) {
            this.sessionId = CGByteBufferUtil.getString(buffer, SESSION_ID_LENGTH);
            uiDeviceId = buffer.getInt();
            ucMaxHops = buffer.get();
            ucCurrentHops = buffer.get();
            ucProtocolType = buffer.get();
            ucCurrentServiceId = buffer.get();
            ucRttType = buffer.get();
            usExtLen = buffer.getShort();
            // usExtLen counts its own two bytes, so 10 reads 8 extension bytes, decoded with the
            // platform default charset; 2 or less means no extension.
            if (usExtLen > 2) {
                byte[] extData = new byte[usExtLen - 2];
                buffer.get(extData);
                sExtendData = new String(extData);
            }
        }

        @Override
        public String toString() {
            return "StRttDetectionHeader{" +
                    "sessionId='" + sessionId + '\'' +
                    ", uiDeviceId=" + uiDeviceId +
                    ", ucMaxHops=" + ucMaxHops +
                    ", ucCurrentHops=" + ucCurrentHops +
                    ", ucProtocolType=" + ucProtocolType +
                    ", ucCurrentServiceId=" + ucCurrentServiceId +
                    ", ucRttType=" + ucRttType +
                    ", usExtLen=" + usExtLen +
                    ", sExtendData='" + sExtendData + '\'' +
                    '}';
        }
    }

    public static class StRttInfo {

        /**
         * Minimum remaining byte count before YjpSEIPacket.init starts another record.
         */
        public static final int FIXED_SIZE = 16;
        public byte ucServiceId;
        public int uiServiceIp;
        public long ulTimestamp;
        public byte ucHops;
        public byte ucProtocolType;
        public byte ucRspServiceId;
        public short usExtLen;
        public String sExtendData = "";

        /**
         * Same extension rule as the header: usExtLen includes its own two bytes.
         */
        public void init(ByteBuffer buffer) {
            ucServiceId = buffer.get();
            uiServiceIp = buffer.getInt();
            ulTimestamp = buffer.getLong();
            ucHops = buffer.get();
            ucProtocolType = buffer.get();
            ucRspServiceId = buffer.get();
            usExtLen = buffer.getShort();
            if (usExtLen > 2) {
                sExtendData = CGByteBufferUtil.getString(buffer, usExtLen - 2);
            }
        }

        @Override
        public String toString() {
            return "StRttInfo{" +
                    "ucServiceId=" + ucServiceId +
                    ", uiServiceIp=" + uiServiceIp +
                    ", ulTimestamp=" + ulTimestamp +
                    ", ucHops=" + ucHops +
                    ", ucProtocolType=" + ucProtocolType +
                    ", ucRspServiceId=" + ucRspServiceId +
                    ", usExtLen=" + usExtLen +
                    ", sExtendData='" + sExtendData + '\'' +
                    '}';
        }
    }
}

/*
 * Hooks into WebRTC decoding to pull an SEI message out of each encoded frame. It finds the first
 * Annex B start code, checks whether the NAL unit is an H.264 or H.265 SEI, reads the SEI payload
 * type and size, and passes the payload to YjpSEIPacket, which is told the current wall-clock
 * time. The resulting delays, the frame size, the receive-to-decode time and a timestamp are
 * packed into a 64-byte little-endian record in the field order YjpRenderSEIParser reads. Any
 * exception makes the parser return null for that frame.
 */
package com.tencent.gamematrix.xfcg.yjp;

import android.content.Context;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.webrtc.EncodedImage;
import org.webrtc.VideoDecoder;

public class YjpDecodeSEIParser implements VideoDecoder.SEIParser {

    private static final String TAG = "SEI";

    /**
     * NAL type 6 is an H.264 SEI, and types 0x27 and 0x28 (39 and 40) are the H.265 prefix and
     * suffix SEI.
     */
    private static final byte H264_TYPE_SEI = 0x06;
    private static final byte H265_TYPE1_SEI = 0x27;
    private static final byte H265_TYPE2_SEI = 0x28;
    /**
     * SEI payload type 5 is user_data_unregistered.
     */
    private static final byte PAYLOAD_TYPE_SEI = 0x05;

    private static final int UUID_LENGTH = 4;
    /**
     * 64 is the total record size, and the decode section occupies bytes 48 to 63.
     */
    private static final int SEI_LENGTH = 64;
    private static final int SEI_DECODE_OFFSET = 48;

    private final Context mContext;

    public YjpDecodeSEIParser(Context context) {
        this.mContext = context;
    }

    @Override
    public byte[] onParseSEI(String mimeType, EncodedImage encodedFrame) {
        try {
            ByteBuffer buffer = encodedFrame.buffer;
            buffer.mark();

            YjpSEIPacket packet = null;

            int size = buffer.remaining();

            int payloadStart;
            int startNalFlagLen = 0;

            // locate the first start code (00 00 01 or 00 00 00 01)
            int i = 0;
            // A start code that begins at i, i+1 or i+2 needs byte i+2 to be 0 or 1, so a larger
            // byte lets the scan skip 3. Bytes 0x80 to 0xFF are negative as signed values, so they
            // never trigger the skip. For example, the bytes 00 00 01 65 stop the scan at i=0 with
            // a length of 3.
            while (i < size - 2) {
                if (buffer.get(i + 2) > 1) {
                    i += 3;
                    continue;
                }
                byte b0 = buffer.get(i);
                byte b1 = buffer.get(i + 1);
                byte b2 = buffer.get(i + 2);
                byte b3 = buffer.get(i + 3);
                if (b0 == 0 && b1 == 0 && b2 == 1) {
                    startNalFlagLen = 3;
                    break;
                } else if (b0 == 0 && b1 == 0 && b2 == 0 && b3 == 1) {
                    startNalFlagLen = 4;
                    break;
                }
                i++;
            }

            // If no start code is found, packet stays null and the record is filled with zeros and
            // a clientStartMs of -1.
            if (startNalFlagLen != 0) {
                // NAL header: 1 byte for H.264, 2 bytes for H.265
                byte header = buffer.get(i + startNalFlagLen);
                // For H.264 the type is the low 5 bits, so 0x06 gives 6. For H.265 it is bits 1 to
                // 6, so 0x4E gives (0x4E & 0x7E) >> 1 = 0x27.
                byte naluType = (byte) (header & 0x1f);
                if (naluType == H264_TYPE_SEI) {
                    payloadStart = startNalFlagLen + 1;
                } else {
                    naluType = (byte) ((header & 0x7E) >> 1);
                    if (naluType != H265_TYPE1_SEI && naluType != H265_TYPE2_SEI) {
                        return null;
                    }
                    payloadStart = startNalFlagLen + 2;
                }

                byte payloadTypeByte;

                int current = payloadStart;
                int seiPayloadTypeTmp = 0;

                //payload type number
                do {
                    payloadTypeByte = buffer.get(current);
                    seiPayloadTypeTmp += Byte.toUnsignedInt(payloadTypeByte);
                    current++;
                } while (payloadTypeByte == (byte) 0xFF);

                CGLog.v(TAG, "mimeType: " + mimeType + " payloadType: " + seiPayloadTypeTmp);
                // The retry starts one byte earlier and adds to the sum already read. Its total is
                // only logged, but it moves current. If the second header byte is 0x01, for
                // example, current ends back at payloadStart and the size is read from there.
                if (seiPayloadTypeTmp != PAYLOAD_TYPE_SEI) {
                    CGLog.w(TAG, "abnormal case h265 nalu header type only 1 byte");
                    current = payloadStart - 1;
                    int payloadTypeForParse = seiPayloadTypeTmp;
                    do {
                        payloadTypeByte = buffer.get(current);
                        payloadTypeForParse += Byte.toUnsignedInt(payloadTypeByte);
                        current++;
                    } while (payloadTypeByte == (byte) 0xFF);
                    CGLog.v(TAG, "fixed payloadType: " + payloadTypeForParse);
                }

                int payloadSize = 0;
                byte sizeByte;
                // Payload size uses the same 0xFF-continued sum. A single byte 0x10 means 16
                // bytes.
                do {
                    sizeByte = buffer.get(current);
                    payloadSize += Byte.toUnsignedInt(sizeByte);
                    current++;
                } while (sizeByte == (byte) 0xFF);

                CGLog.v(TAG, "payload size: " + payloadSize);
                // Absolute get calls above leave the position alone, so a duplicate's position is
                // moved past the size field before the bulk read.
                ByteBuffer payloadView = buffer.duplicate();
                payloadView.position(current);
                byte[] seiPacketBytes = new byte[payloadSize];
                // If fewer than payloadSize bytes follow, this throws BufferUnderflowException and
                // the catch returns null.
                payloadView.get(seiPacketBytes);

                ByteBuffer seiPacketBuffer = ByteBuffer.wrap(seiPacketBytes);
                packet = new YjpSEIPacket();
                packet.init(seiPacketBuffer);

                CGLog.v(TAG, "sei packet: " + packet);

                // parse delay
                packet.parseDelay(System.currentTimeMillis());

                CGLog.v(TAG, "client_delta = " + packet.getClientDelta()
                        + " cnd_delta = " + packet.getCdnDelta()
                        + " server_delta = " + packet.getServerDelta()
                        + "\nclient_cnd_delay = " + packet.getClientCdnDelay()
                        + " server_cdn_delay = " + packet.getCndServerDelay());
            }

            // Byte layout: 0 to 7 hold four delay shorts, 8 to 15 a zero long, 16 serverDelta, 18
            // and 19 two zero bytes, 20 a zero int, and 24 clientStartMs. Bytes 32 to 47 keep the
            // zeros that allocate gives them.
            ByteBuffer seiBuffer = ByteBuffer.allocate(SEI_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
            if (packet != null) {
                seiBuffer.putShort((short) packet.getClientDelta());
                seiBuffer.putShort((short) packet.getCdnDelta());
                seiBuffer.putShort((short) packet.getClientCdnDelay());
                seiBuffer.putShort((short) packet.getClientServerDelay());
            } else {
                // Two zero ints fill the same 8 bytes as the four shorts.
                seiBuffer.putInt(0);
                seiBuffer.putInt(0);
            }

            seiBuffer.putLong(0);
            if (packet != null) {
                seiBuffer.putShort((short) packet.getServerDelta());
            } else {
                seiBuffer.putShort((short) 0);
            }

            seiBuffer.put((byte) 0);// diff Encode2OS
            seiBuffer.put((byte) 0);// diff OSOnKeyEventOut

            seiBuffer.putInt(0);

            if (packet != null) {
                seiBuffer.putLong(packet.getClientStartMs());
            } else {
                seiBuffer.putLong(-1);
            }

            // Absolute puts do not move the position. Because only absolute gets were used on
            // buffer, remaining() is the full frame size.
            seiBuffer.putInt(SEI_DECODE_OFFSET, buffer.remaining());  // packet size
            // The short casts truncate, so a value above 32767 wraps to a negative number.
            seiBuffer.putShort(SEI_DECODE_OFFSET + 4, (short) encodedFrame.recvToDecodeMs); // decode

            seiBuffer.putShort(SEI_DECODE_OFFSET + 6, (short) 0); // render

            // Wall-clock time at decode, at offset 56, which the render parser subtracts from its
            // own clock.
            seiBuffer.putLong(SEI_DECODE_OFFSET + 8, System.currentTimeMillis()); // for render2Encode
            return seiBuffer.array();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the bytes to a file named with the current milliseconds, inside a "sei" folder under
     * the app's external files directory. It creates the folder first and returns after logging if
     * that fails. An IOException is logged and dropped.
     */
    private void writeSeiToFile(byte[] bytes) {
        String path = mContext.getExternalFilesDir(null) + File.separator + "sei";
        File file = new File(path);
        if (!file.exists()) {
            boolean ok = file.mkdirs();
            if (!ok) {
                CGLog.e("create " + file.getAbsoluteFile() + " failed!");
                return;
            }
        }

        String fn = path + File.separator + System.currentTimeMillis() + "_sei" + ".bin";
        try (FileOutputStream fos = new FileOutputStream(fn)) {
            fos.write(bytes);
            fos.flush();
        } catch (IOException e) {
            CGLog.e(TAG, "writeSeiToFile: " + e);
        }
    }
}

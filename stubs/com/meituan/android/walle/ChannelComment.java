// Stand-in for Meituan's Walle channel library: own format, the channel is the APK's zip comment "WALLE-CHANNEL:<channel>" (UTF-8).
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

final class ChannelComment {
    private static final String MAGIC = "WALLE-CHANNEL:";
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final int MAX_COMMENT = 0xffff;

    private ChannelComment() {
    }

    /**
     * Offset of the zip end-of-central-directory record, or -1 when the file has none.
     */
    private static long findEndRecord(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_SIZE) {
            return -1;
        }
        int tail = (int) Math.min(length, EOCD_SIZE + MAX_COMMENT);
        byte[] buffer = new byte[tail];
        long base = length - tail;
        file.seek(base);
        file.readFully(buffer);
        for (int i = tail - EOCD_SIZE; i >= 0; i--) {
            if (readInt(buffer, i) == EOCD_SIGNATURE) {
                int commentLength = readShort(buffer, i + 20);
                if (i + EOCD_SIZE + commentLength == tail) {
                    return base + i;
                }
            }
        }
        return -1;
    }

    /**
     * Real Walle reads the channel from an ID-value pair in the APK Signing Block, not from the
     * zip comment, so an APK channelled by the real tool reads as no channel here.
     */
    static String read(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long end = findEndRecord(file);
            if (end < 0) {
                return null;
            }
            int commentLength = (int) (file.length() - end - EOCD_SIZE);
            byte[] comment = new byte[commentLength];
            file.seek(end + EOCD_SIZE);
            file.readFully(comment);
            String text = new String(comment, StandardCharsets.UTF_8);
            if (!text.startsWith(MAGIC)) {
                return null;
            }
            return text.substring(MAGIC.length());
        }
    }

    /**
     * Replaces the zip comment with the channel.
     */
    static void write(File apk, String channel) throws IOException, SignatureNotFoundException {
        byte[] comment = (MAGIC + channel).getBytes(StandardCharsets.UTF_8);
        if (comment.length > MAX_COMMENT) {
            throw new IOException("channel too long: " + comment.length + " bytes");
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            long end = findEndRecord(file);
            if (end < 0) {
                throw new SignatureNotFoundException("no zip end record in " + apk);
            }
            file.seek(end + 20);
            file.write(comment.length & 0xff);
            file.write((comment.length >> 8) & 0xff);
            file.write(comment);
            file.setLength(end + EOCD_SIZE + comment.length);
        }
    }

    private static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    private static int readShort(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }
}

/*
 * Helpers that consume a ByteBuffer in sequence, each advancing the source's position by the
 * requested length.
 */
package com.tencent.gamematrix.gmcg.base.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads from a buffer's position on, moving the position past what was read.
 */
public class CGByteBufferUtil {

    /**
     * The next length bytes as UTF-8 text, without trailing NUL padding.
     */
    public static String getString(ByteBuffer buffer, int length) {
        // With fewer than length bytes remaining, buffer.get throws BufferUnderflowException and
        // leaves the position where it was.
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        int end = length;
        // For bytes a, b, 0, 0, end drops from 4 to 2, so only "ab" is decoded; an all-zero field
        // decodes to an empty string.
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * The next length bytes as a buffer of their own, in the same byte order.
     */
    public static ByteBuffer subByteBuffer(ByteBuffer buffer, int length) {
        // The slice shares content with the source and starts at its position; limit throws when
        // length exceeds what remains.
        ByteBuffer sub = buffer.slice();
        sub.limit(length);
        // A slice always starts big-endian, so the source's order has to be copied over.
        sub.order(buffer.order());
        buffer.position(buffer.position() + length);
        return sub;
    }
}

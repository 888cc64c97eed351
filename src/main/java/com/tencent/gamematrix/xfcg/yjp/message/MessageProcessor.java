/*
 * Single callback that takes each raw ByteBuffer frame a data channel delivers.
 */
package com.tencent.gamematrix.xfcg.yjp.message;

import java.nio.ByteBuffer;

/**
 * Decodes a frame received on a data channel and reports it to the channel's listener.
 */
public interface MessageProcessor {
    void process(ByteBuffer buffer);
}

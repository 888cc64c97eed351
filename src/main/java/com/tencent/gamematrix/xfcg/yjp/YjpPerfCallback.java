/*
 * Turns each render record into JSON fields and passes them to the message channel as client SEI.
 */
package com.tencent.gamematrix.xfcg.yjp;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.yjp.message.MessageChannel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglRenderer;

/**
 * Sends the delays of each rendered frame back to the cloud as client SEI: the render record that
 * YjpRenderSEIParser writes (big-endian: client, CDN, client-CDN and client-server delays, 8
 * reserved bytes, server delta, two diffs, 4 reserved bytes, packet size, decode and render delay,
 * decode time, decode-to-render, render delay, time since the client's start).
 */
public class YjpPerfCallback implements EglRenderer.PerfCallback {
    private static final String TAG = "SEI";

    private final MessageChannel mMessageChannel;

    public YjpPerfCallback(MessageChannel messageChannel) {
        mMessageChannel = messageChannel;
    }

    @Override
    public void onRenderSEI(byte[] renderSei) {
        // 44 bytes is the least that covers the last field read, the short at offset 42. Shorter
        // or null records are dropped silently.
        if (renderSei == null || renderSei.length < 44) {
            return;
        }
        // The absolute getters read each field at its offset without moving the buffer's position.
        // Bytes not read here, such as 8–15, are skipped. Shorts are signed, so 0xFFFF reads as
        // -1.
        ByteBuffer buffer = ByteBuffer.wrap(renderSei).order(ByteOrder.BIG_ENDIAN);
        try {
            JSONObject sei = new JSONObject();
            sei.put("client_delta", buffer.getShort(0));
            sei.put("cdn_delta", buffer.getShort(2));
            sei.put("client_cdn_delay", buffer.getShort(4));
            sei.put("client_server_delay", buffer.getShort(6));
            sei.put("server_delta", buffer.getShort(16));
            // The packet size is the one 4-byte field, read from bytes 24 to 27.
            sei.put("packet_size", buffer.getInt(24));
            sei.put("decode_ms", buffer.getShort(28));
            sei.put("decode_to_render_ms", buffer.getShort(40));
            sei.put("render_ms", buffer.getShort(42));
            // The channel is called once per valid record. A JSONException drops only that record.
            mMessageChannel.sendClientSei(sei);
        } catch (JSONException e) {
            CGLog.e(TAG, "render sei failed: " + e);
        }
    }
}

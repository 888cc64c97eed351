/*
 * Parses incoming data-channel frames and turns them into callbacks on one
 * MessageChannel.Listener. process wraps the buffer in a Message.Segment and branches on its
 * channel type, and some branches then branch again on the segment's data type. Input-method,
 * pass-through and TV-scene payloads can arrive in several segments. assembleMessage collects them
 * per data type in mMessages, and they are handled only once the Message reports completion.
 * Several other handlers read a 4-byte little-endian length at a fixed offset, followed by that
 * many bytes of text (often JSON), and report a status code to the listener from a finally block.
 * Two flags, settable at any time, suppress picture downloads and input-method messages.
 */
package com.tencent.gamematrix.xfcg.yjp.message;

import android.text.TextUtils;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageProcessorImpl implements MessageProcessor {
    private static final String TAG = "MessageProcessor";
    private final MessageChannel.Listener mListener;
    /**
     * Holds partial messages keyed by data type. An entry lives from its first segment until the
     * add that ends it, so only one message per data type can be in progress at a time.
     */
    private final Map<Byte, Message> mMessages = new HashMap<>();
    /**
     * Both flags are checked on each received segment, so a change takes effect with the next
     * frame. While input method is disabled, type 0xa segments are not fed into mMessages at all.
     */
    private boolean mEnableDownloadPic = true;
    private boolean mEnableInputMethod = true;

    public void enableDownloadPicture(boolean enable) {
        mEnableDownloadPic = enable;
    }

    public void enableInputMethod(boolean enable) {
        mEnableInputMethod = enable;
    }

    public MessageProcessorImpl(MessageChannel.Listener listener) {
        mListener = listener;
    }

    private Message assembleMessage(byte msgType, Message.Segment segment) {
        Message message = mMessages.get(msgType);
        if (message == null) {
            message = new Message();
            mMessages.put(msgType, message);
        }

        // Message.add returns a Boolean. Only on exactly FALSE does the message stay in the map
        // and get returned. On TRUE or null the entry is removed and returned, so the next segment
        // of that type starts a new Message. Callers still check isCompleted before using the
        // bytes.
        Boolean ok = message.add(segment);
        return ok != null && !ok
                ? message
                : mMessages.remove(msgType);
    }
    ///////////////////////////////////////////////////////////////////////////
    //  VirtualGamepad
    ///////////////////////////////////////////////////////////////////////////

    private void onVirtualGamePadParams(Message.Segment segment) {
        // Status codes reported here are 1 for parsed, 2 for a length over 256, and 3 when
        // anything throws, such as a short array or a bad range. The finally block reports even
        // after the early return.
        int errCode = 3;
        String sdata = null;
        byte[] array = new byte[segment.capacity()];
        segment.getBytes(array);
        try {
            int i = 2;
            // Bytes 2..5 hold the payload length, least significant byte first. For example, 05 00
            // 00 00 gives 5, and the text then starts at index 6.
            int data_len = (array[i++] & 0xFF) | ((array[i++]&0xFF) << 8 )
                    | ((array[i++] & 0xFF ) << 16) | ((array[i++]& 0xFF) << 24);
            // A negative length passes this check, but new String then throws and the status stays
            // 3.
            if(data_len > 256) {
                errCode = 2;
                return;
            }
            sdata = new String(array, i, data_len);
            errCode = 1;
        } catch (Exception ex) {
            // errCode stays at 3 (parse failed)
        } finally {
            mListener.onVirtualGamePadMessageData(1, errCode, sdata);
        }
    }

    private void onVirtualGamePadSdkData(Message.Segment segment) {
        int errCode = 3;
        int sdkType = 0;
        int msg_id = 0;
        int operation_type = 0;
        byte[] array = new byte[segment.capacity()];
        segment.getBytes(array);

        try {
            int i = 2;
            int data_len = (array[i++] & 0xFF) | ((array[i++]&0xFF) << 8 )
                    | ((array[i++] & 0xFF ) << 16) | ((array[i++]& 0xFF) << 24);

            // The payload must hold at least the marker, the sdk type and the message id, which is
            // 3 bytes.
            if(3 > data_len || data_len > 256) {
                errCode = 2;
                return;
            }

            // The first payload byte must be 0x60, the same value onClientConfig routes on. A
            // mismatch reports status 0 with sdkType, msg_id and operation_type all still 0.
            if (array[i] != 0x60) {
                errCode = 0;
                return;
            }
            else {
                i++;
            }
            sdkType = array[i++] & 0xFF;
            msg_id = array[i++] & 0xFF;
            // operation_type is read only when a fourth payload byte is declared; with data_len 3
            // it stays 0.
            if(data_len > 3){
                operation_type = array[i] & 0xFF;
            }
            // Success here reports 0, not the 1 used by the other parsers, so 0 alone does not
            // separate success from a marker mismatch. Statuses 2 and 3 keep their usual meaning.
            errCode = 0;
        } catch (Exception ex) {
            // errCode stays at 3 (parse failed)
        } finally {
            mListener.onVirtualGamePadMessageData(sdkType, errCode, msg_id, operation_type);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Client Config
    ///////////////////////////////////////////////////////////////////////////
    public static final byte PHOTO_OPEN_TOKEN0 = 9;
    /**
     * Both tokens are compared in onPassThrough, at index 3 and index 7 of an assembled
     * pass-through message.
     */
    public static final byte PHOTO_OPEN_TOKEN1 = 9;

    private void onDownloadPicture(Message.Segment segment) {
        if (!mEnableDownloadPic) {
            CGLog.w("disable download picture");
            return;
        }

        // The four header ints are read through the segment's own cursor. The name and file bytes
        // are copied from absolute offsets after a fixed 21-byte prologue.
        int nameLen = segment.getInt();
        int fileLen = segment.getInt();
        int segLen = segment.getInt();
        int isLast = segment.getInt();

        final int prologue = 21;
        int available = segment.capacity() - prologue;
        // Rejects any header whose name and chunk would not fit after the prologue. For example,
        // capacity 121 leaves 100 bytes, so nameLen 10 allows a segLen of up to 90. Comparing
        // against available - nameLen avoids int overflow of nameLen + segLen.
        if (nameLen < 0 || segLen < 0 || available < 0
                || nameLen > available || segLen > available - nameLen) {
            CGLog.w("invalid picture segment: nameLen=" + nameLen
                    + ", segLen=" + segLen
                    + ", channel capacity=" + segment.capacity());
            return;
        }
        byte[] nameBytes = new byte[nameLen];
        segment.getBytes(nameBytes, prologue, nameLen);
        String name = new String(nameBytes);

        CGLog.i("Received photo from game: "
                + name
                + ", nameLen=" + nameLen
                + ", fileLen=" + fileLen
                + ", segLen=" + segLen
                + ", isLast=" + isLast
                + ", channel capacity=" + segment.capacity());

        byte[] fileBytes = new byte[segLen];
        segment.getBytes(fileBytes, prologue + nameLen, segLen);
        // Each segment is delivered as one chunk, and isLast == 1 marks the final chunk. fileLen
        // is only logged, never checked against the chunks.
        mListener.onPictureDownload(name, fileBytes, isLast == 1);
    }

    private void onInputMethod(Message.Segment segment) {
        if (!mEnableInputMethod) {
            return;
        }

        // Input-method text can span several segments; nothing happens until the assembled message
        // completes.
        Message message = assembleMessage((byte) 0xa, segment);
        Boolean ret = message.isCompleted();
        if (ret != null && ret) {
            byte[] array = message.getBytes();
            String data = new String(array);
            CGLog.e("Debug-Input", "received: " + data);

            // Exact command strings trigger state callbacks. Other text that starts with imme:cp:
            // passes the rest to the clipboard callback, so imme:cp:abc gives abc. Any other text
            // is dropped.
            switch (data) {
                case "control:connected":
                    mListener.onInputConnected();
                    break;
                case "imme:onStartInput":
                    mListener.onInputStart();
                    break;
                case "imme:onFinishInput":
                    mListener.onInputFinish();
                    break;
                default:
                    if (data.startsWith("imme:cp:")) {
                        String text = data.substring(8);
                        mListener.onInputClipboard(text);
                    }
                    break;
            }
        }
    }

    private void onPassThrough(Message.Segment segment) {
        Message message = assembleMessage((byte) 0x8, segment);
        Boolean ret = message.isCompleted();

        if (ret != null && ret) {
            byte[] array = message.getBytes();
            // A binary gallery token is checked before JSON; because the bytes are read by index,
            // only messages at least 8 bytes long are checked for it.
            if (array.length >= 8 && (array[3] == PHOTO_OPEN_TOKEN0 || array[7] == PHOTO_OPEN_TOKEN1)) {
                mListener.onGalleryOpen();
                return;
            }

            // Messages that are not the token are parsed as JSON. A non-empty body string is
            // itself parsed as JSON and dispatched by its type, with unknown types ignored. A
            // message without a body goes to the raw callback. Parse failures are logged and
            // dropped.
            try {
                String raw = new String(array);
                JSONObject root = new JSONObject(raw);
                String body = root.optString("body");
                if (!TextUtils.isEmpty(body)) {
                    JSONObject json = new JSONObject(body);
                    String type = json.optString("type", "");
                    String data = json.optString("data", "");
                    if ("channel-data".equals(type)) {
                        mListener.onChannelData(data);
                    } else if ("channel-ack".equals(type)) {
                        mListener.onChannelAck(data);
                    }
                } else {
                    mListener.onChannelRawMessage(raw);
                }
            } catch (JSONException e) {
                CGLog.e(TAG, "onPassThrough failed: " + e);
            }
        }
    }

    private void onPrivilegeNotification(Message.Segment segment) {
        // Everything after a fixed 5-byte prologue is the notification text, and no length field
        // is read. A capacity under 5 makes byteCount negative, so the array allocation throws.
        final int prologue = 5;
        int byteCount = segment.capacity() - prologue;

        byte[] str = new byte[byteCount];
        segment.getBytes(str, prologue, byteCount);

        String content = new String(str);
        mListener.onPrivilegeNotification(content);
    }

    private void onTvScenesMonitor(Message.Segment segment) {
        Message message = assembleMessage((byte) 0xc, segment);
        Boolean ret = message.isCompleted();
        if (ret != null && ret) {
            byte[] array = message.getBytes();
            // Completed TV-scene messages go to the same onChannelData callback as pass-through
            // channel-data.
            mListener.onChannelData(new String(array));
        }
    }

    private void onClientConfig(Message.Segment segment) {
        // Unknown data types are only logged. Types 0x05 and 0x06 read a single int, where any
        // nonzero value means on.
        int type = segment.getDataType();
        CGLog.i(TAG, "data type: " + type);
        if (type == 0x05) {
            // 语音输入开关
            boolean onOff = segment.getInt() != 0;
            CGLog.i(TAG, "voice input switch: " + onOff);
            mListener.onVoiceSwitch(onOff);
        } else if (type == 0x06) {
            // 收集 GPS 开关
            boolean onOff = segment.getInt() != 0;
            CGLog.i(TAG, "gps input switch: " + onOff);
            mListener.onGpsSwitch(onOff);
        } else if (type == 0X60) {
            //cgsdk
            onVirtualGamePadSdkData(segment);
        } else if (type == 0X62) {
            //cgsdk
            onVirtualGamePadParams(segment);
        } else if (type == 0x07) {
            // 下载图片
            onDownloadPicture(segment);
        } else if (type == 0x0a) {
            // 输入法指令
            onInputMethod(segment);
        } else if (type == 0x0b) {
            // 特权通知
            onPrivilegeNotification(segment);
        } else if (type == 0x0c) {
            // 监控电视画面变化
            onTvScenesMonitor(segment);
        } else if (type == 0x08) {
            // 透传
            onPassThrough(segment);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Coordinator notification
    ///////////////////////////////////////////////////////////////////////////

    private void onConnectionStateNotification(Message.Segment segment) {
        // Uses the same framing and status codes as onVirtualGamePadParams, and a JSON error also
        // gives 3. Missing JSON keys default to 0 or to empty strings, while a failure leaves both
        // ids null.
        int errCode = 3;
        byte[] array = new byte[segment.capacity()];
        segment.getBytes(array);

        int event = 0;
        int clientType = 0;
        String sessionID = null;
        String clientID = null;
        try {
            int i = 2;
            int data_len = (array[i++] & 0xFF) | ((array[i++]&0xFF) << 8 )
                    | ((array[i++] & 0xFF ) << 16) | ((array[i++]& 0xFF) << 24);
            if(data_len > 256) {
                errCode = 2;
                return;
            }
            String sdata = new String(array, i, data_len);
            JSONObject json = new JSONObject(sdata);

            event = json.optInt("event");
            clientType = json.optInt("client_type");
            sessionID = json.optString("sessionID", "");
            clientID = json.optString("id", "");
            CGLog.i("event = " + event + " clientType = " + clientType + " sessionId = " + sessionID);
            errCode = 1;
        } catch (Exception ex) {
            // errCode stays at 3 (parse failed)
        } finally {
            mListener.onClientConnectionMessageData(errCode, clientType, sessionID, clientID, event);
        }
    }
    private void onConnectionNotification(Message.Segment segment) {
        int type = segment.getDataType();
        CGLog.i(TAG, "data type: " + type);
        // Only data type 0x6b is handled on this channel; all others are logged and dropped.
        if (type == 0x6b) {
            onConnectionStateNotification(segment);
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    //  Sdk Send Data
    ///////////////////////////////////////////////////////////////////////////

    private void onSdkSendData(Message.Segment segment) {
        // The default channel 1 is reported when the length exceeds 256 or parsing throws. The
        // finally block also runs after the return, so a parsed value is reported too.
        int channel = 1;

        byte[] array = new byte[segment.capacity()];
        segment.getBytes(array);
        try {
            // Here the length starts at byte 1, not byte 2, so the text begins at index 5.
            int i = 1;
            int data_len = (array[i++] & 0xFF) | ((array[i++]&0xFF) << 8 )
                    | ((array[i++] & 0xFF ) << 16) | ((array[i++]& 0xFF) << 24);

            if(data_len <= 256) {
                String sdata = new String(array, i, data_len);
                JSONObject json = new JSONObject(sdata);
                channel = json.optInt("sdk_send_channel", 1);
                return;
            }
        } catch(Exception e) {
            CGLog.e(TAG, "onSdkSendData failed: " + e);
        } finally {
            mListener.onSwitchSendChannel(channel);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Channel Ping Message
    ///////////////////////////////////////////////////////////////////////////

    private void onSendChannelPing(Message.Segment segment) {
        // Two longs are read from the segment cursor. The first value passed on is the capacity
        // minus 4, not a clock reading, and the last argument is fixed at 0.
        long sendTime = segment.getLong();
        long pingTime = segment.getLong();
        int receiveTime = segment.capacity() - 4;
        mListener.onSendChannelPing(receiveTime, sendTime, pingTime, 0L);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Network quality Message
    ///////////////////////////////////////////////////////////////////////////

    private void onNetworkBandWidth(Message.Segment segment) {

        // Uses the same length framing as onSdkSendData. The defaults of bitrate 0 and quality 5.0
        // are reported with status 2 or 3 when the length is over 256 or parsing fails.
        int errCode = 3;
        double quality = 5.0;
        int bitrate = 0;
        byte[] array = new byte[segment.capacity()];
        segment.getBytes(array);
        try {
            int i = 1;
            int data_len = (array[i++] & 0xFF) | ((array[i++]&0xFF) << 8 )
                    | ((array[i++] & 0xFF ) << 16) | ((array[i++]& 0xFF) << 24);
            if(data_len > 256) {
                errCode = 2;
                return;
            }
            String sdata = new String(array, i, data_len);
            JSONObject json = new JSONObject(sdata);
            bitrate = json.optInt("bandwidth_bps");
            quality = json.optDouble("network_quality", 5.0);
            errCode = 1;
        } catch (Exception ex) {
            // errCode stays at 3 (parse failed)
        } finally {
            mListener.onSetWebRtcNetworkBandWidth( errCode, bitrate,  quality);
        }
    }

    private void onBinaryPerfStats(Message.Segment segment) {
        mListener.onBinaryPerfStats(segment.getData(), 1);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  MessageProcessor Implement
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void process(ByteBuffer buffer) {
        // Each call handles exactly one frame, and channel types not listed are logged and
        // ignored. The channel type is a signed byte, so -126 matches the unsigned value 0x82.
        Message.Segment segment = new Message.Segment(buffer);
        byte channel = segment.getChannelType();
        CGLog.i(TAG, "channel type: " + channel);

        if(channel == 2) {
            onClientConfig(segment);
        }
        else if(channel == 3) {
            onConnectionNotification(segment);
        }
        else if(channel == 108) {
            onSdkSendData(segment);
        }
        else if(channel == 4) {
            onSendChannelPing(segment);
        }
        else if(channel == 109) {
            onNetworkBandWidth(segment);
        }
        else if(channel == -126) {
            onBinaryPerfStats(segment);
        }
    }
}

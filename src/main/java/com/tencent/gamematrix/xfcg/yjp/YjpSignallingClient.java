/*
 * Performs WebRTC signalling over HTTP rather than a socket: connect reports success at once,
 * sendOffer posts the local SDP offer to a pull-stream endpoint and hands the answer SDP to the
 * listener, and disconnect posts a stop-stream request for the stream URL sent earlier.
 * setHandlerThread must be called first, since both requests are built and sent from tasks posted
 * to that thread and are dropped with a warning otherwise. mStreamUrl links the two requests: the
 * pull task sets it and the stop callbacks clear it.
 */
package com.tencent.gamematrix.xfcg.yjp;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.gmcg.base.network.CGGsonBodyRequest;
import com.tencent.gamematrix.gmcg.base.network.CGHttpReqManager;
import com.tencent.gamematrix.xfcg.webrtc.sdp.SdpHelper;
import com.tencent.gamematrix.xfcg.yjp.net.YjpPullStreamReqBody;
import com.tencent.gamematrix.xfcg.yjp.net.YjpPullStreamResp;
import com.tencent.gamematrix.xfcg.yjp.net.YjpStopStreamReqBody;
import com.tencent.gamematrix.xfcg.yjp.net.YjpStopStreamResp;
import com.tencent.shadow.core.runtime.UriConverter;

import java.util.Map;

public class YjpSignallingClient implements SignallingClient {

    private static final String TAG = "YjpSignallingClient";

    /**
     * A non-empty mPreferHost replaces the scheme and host of both HTTP endpoints; otherwise
     * mIsProd picks the production or test host.
     */
    private final boolean mIsProd;
    private final String mPreferHost;

    private final Listener mListener;
    private Handler mRtcHandler;
    /**
     * Tag set on every HTTP request this instance sends; the millisecond suffix separates
     * instances created at different times.
     */
    private final String mReqTag;
    /**
     * Host for production HTTP calls and, in every case, the authority of the webrtc stream URL,
     * regardless of mIsProd or mPreferHost.
     */
    private static final String XF_TEG_HOST = "stream-prod.example";
    private String mStreamUrl;
    private final static String CLIENT_TYPE = "xianfeng";

    public YjpSignallingClient(boolean isProd, String preferHost, Listener listener) {
        mIsProd = isProd;
        mPreferHost = preferHost;
        mListener = listener;
        mReqTag = "YjpSignallingClient@" + System.currentTimeMillis();
    }

    @Override
    public void setHandlerThread(HandlerThread handlerThread) {
        mRtcHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void connect() {
        // No connection is opened; the listener hears success immediately.
        mListener.onConnected(true);
    }

    @Override
    public void disconnect(Object reason) {

        // With no stream URL there is nothing to stop on the server, so the listener is told
        // synchronously on the caller's thread.
        if (mStreamUrl == null) {
            CGLog.w("Stream Url is null when disconnect");
            mListener.onDisconnected(reason);
            return;
        }

        // Unlike the null-URL case, the listener is never notified here.
        if (mRtcHandler == null) {
            CGLog.w(TAG, "disconnect ignored caused by rtc handler is null");
            return;
        }

        mRtcHandler.post(() -> {
            String url = TextUtils.isEmpty(mPreferHost) ? (mIsProd ?
                    "https://" + XF_TEG_HOST + "/webrtc/v1/stopstream" :
                    "https://stream-test.example/webrtc/v1/stopstream") :
                    mPreferHost + "/webrtc/v1/stopstream";
            CGLog.i(TAG, "stop stream request: " + mStreamUrl);

            YjpStopStreamReqBody requestBody = new YjpStopStreamReqBody();
            requestBody.streamurl = mStreamUrl;

            // Both success and error report onDisconnected with the caller's reason and clear
            // mStreamUrl, so a later disconnect takes the synchronous path.
            CGGsonBodyRequest<YjpStopStreamResp> req = new CGGsonBodyRequest<>(
                    CGGsonBodyRequest.Method.POST,
                    url,
                    YjpStopStreamResp.class,
                    new Gson().toJson(requestBody),
                    resp -> {
                        if (resp != null) CGLog.i("stop stream resp: " + resp);
                        if (mListener != null) mListener.onDisconnected(reason);
                        mStreamUrl = null;
                    }, error -> {
                CGLog.e(TAG, "pull stream failed: " + error);
                if (mListener != null) mListener.onDisconnected(reason);
                mStreamUrl = null;
            });

            req.setTag(mReqTag);
            CGHttpReqManager.get().httpRequest(req);
        });
    }

    @Override
    public void sendOffer(Map<String, Object> streamReqData) {
        sendPullStreamRequest(streamReqData);
    }

    private void sendPullStreamRequest(Map<String, Object> data) {

        if (mRtcHandler == null) {
            CGLog.w(TAG, "send pull stream request ignored caused by rtc handler is null");
            return;
        }

        mRtcHandler.post(() -> {
            String url = TextUtils.isEmpty(mPreferHost) ? (mIsProd ?
                    "https://" + XF_TEG_HOST + "/webrtc/v1/pullstream" :
                    "https://stream-test.example/webrtc/v1/pullstream") :
                    mPreferHost + "/webrtc/v1/pullstream";
            CGLog.i(TAG, "pull stream request: " + url);

            // The URL is stored before the request is sent, so a disconnect from here on issues a
            // stop request even if the pull fails.
            mStreamUrl = createStreamUrl(data);

            YjpPullStreamReqBody requestBody = new YjpPullStreamReqBody();
            requestBody.streamurl = mStreamUrl;
            requestBody.sessionid = MapCompat.get(data, "param.session.id", "");
            requestBody.client_type = CLIENT_TYPE;
            requestBody.localsdp = requestBody.createLocalSdp("offer",
                    MapCompat.get(data, "param.offer.sdp", ""));

            CGGsonBodyRequest<YjpPullStreamResp> req = new CGGsonBodyRequest<>(
                    CGGsonBodyRequest.Method.POST,
                    url,
                    YjpPullStreamResp.class,
                    new Gson().toJson(requestBody),
                    resp -> {
                        // Only errcode 0 with a remote SDP counts as success, passed on under
                        // param.answer.sdp; otherwise the error carries response code 200 with the
                        // server's errcode and errmsg.
                        if (resp.errcode == 0 && resp.remotesdp != null) {
                            Map<String, String> map = new ArrayMap<>();
                            map.put("param.answer.sdp", resp.remotesdp.sdp);
                            if (mListener != null) mListener.onAnswerReceived(map);
                        } else {
                            if (mListener != null) {
                                mListener.onSignallingError(
                                        new YjpSignallingException(200, resp.errcode, resp.errmsg));
                            }
                        }
                    }, error -> {
                CGLog.e(TAG, "pull stream failed: " + error);
                // Transport failures are reported with response code -1 and error code 0; a null
                // error only gets the log line.
                if (error != null) {
                    mListener.onSignallingError(
                            new YjpSignallingException(-1, 0, error.toString()));
                }
            });

            req.setTag(mReqTag);
            CGHttpReqManager.get().httpRequest(req);
        });
    }

    /**
     * Numeric fields fall back to defaults when absent: width and height 0, codec 1, resolution
     * type 1, level 2.
     */
    private String createStreamUrl(Map<String, Object> postData) {
        // A value present but not a String makes these casts throw ClassCastException.
        String sessionId = (String) postData.get("param.session.id");
        String userId = (String) postData.get("param.user.id");
        String instanceId = (String) postData.get("param.instance.id");
        String appId = (String) postData.get("param.app.id");
        String room = (String) postData.get("param.room");
        int w = MapCompat.get(postData, "param.res.width", 0);
        int h = MapCompat.get(postData, "param.res.height", 0);
        int codec = MapCompat.get(postData, "param.codec", 1);
        int resolution = MapCompat.get(postData, "param.res.type", 1);
        int level = MapCompat.get(postData, "param.res.level", 2);
        String offer = MapCompat.get(postData, "param.offer.sdp", "");
        // the video ice-ufrag of the offer serves as trace id
        String tid = SdpHelper.findIceUfrag("m=video", offer, "");

        Integer resDirection = (Integer) postData.get("param.res.direction");
        Boolean resFlip = (Boolean) postData.get("param.res.flip");
        Integer resAlignType = (Integer) postData.get("param.res.align");

        Uri.Builder builder = new Uri.Builder()
                .scheme("webrtc")
                .authority(XF_TEG_HOST)
                .appendPath("metarender")
                .appendQueryParameter("business_id", "3000")
                .appendQueryParameter("client_type", CLIENT_TYPE)
                .appendQueryParameter("sessionid", sessionId)
                .appendQueryParameter("userid", userId)
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("codec", String.valueOf(codec))
                .appendQueryParameter("resolution", String.valueOf(resolution))
                .appendQueryParameter("traceid", tid)
                .appendQueryParameter("version", "latest")
                .appendQueryParameter("render_timeout", "0")
                .appendQueryParameter("instance_id", instanceId)
                .appendQueryParameter("application_type", "0")
                .appendQueryParameter("room", room)
                .appendQueryParameter("verify_stream", "0")
                .appendQueryParameter("resw", String.valueOf(w))
                .appendQueryParameter("resh", String.valueOf(h))
                .appendQueryParameter("level", String.valueOf(level));

        // The three optional parameters are added only when their keys are present; res_flip is
        // sent as 1 for true and 0 for false.
        if (resDirection != null) {
            builder.appendQueryParameter("res_direction", String.valueOf(resDirection));
        }
        if (resFlip != null) {
            builder.appendQueryParameter("res_flip", String.valueOf(resFlip ? 1 : 0));
        }
        if (resAlignType != null) {
            builder.appendQueryParameter("res_align_type", String.valueOf(resAlignType));
        }

        Uri uri = UriConverter.build(builder);
        return uri.toString();
    }
}

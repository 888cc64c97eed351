/*
 * Carries one built request into Volley: execute wraps it in a McRequest, tags it, turns off
 * caching and adds it to HttpManager's queue. Volley then asks McRequest for headers, content type
 * and body, which come straight from the fields a builder set. The reply text is decoded and, when
 * a result type is set, parsed by a shared Gson on the network thread. Success and failure both
 * reach the MHttpListener with the caller's url rather than the sent one, so GET params never show
 * in the callback.
 */
package com.tencent.gamematrix.gubase.network.mc;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * A request made by one of the builders, sent by execute on HttpManager's Volley queue. The body
 * is parsed on Volley's network thread; the listener is called on the main thread.
 */
public class RequestCall {

    /**
     * Supplies the request body when Volley sends the request, off the main thread.
     */
    public interface Body {
        byte[] bytes() throws IOException;
    }

    /**
     * One Gson serves every request; Gson instances are thread-safe, so parallel network threads
     * can share it.
     */
    private static final Gson GSON = new Gson();

    private final HttpManager mManager;
    private final int mMethod;
    private final String mUrl;
    private final String mRequestUrl;
    /**
     * The builder's own map, not a copy, which Volley reads when the request is sent.
     */
    private final Map<String, String> mHeaders;
    private final String mTag;
    private final Type mResultType;
    private final String mBodyContentType;
    private final Body mBody;

    /**
     * @param method          a com.android.volley.Request.Method value
     * @param url             the url as the caller gave it, passed back to the listener
     * @param requestUrl      the url sent, e.g. with the GET params in its query
     * @param tag             the tag HttpManager.cancel matches
     * @param resultType      the type Gson parses the body into; null hands on the body text
     * @param bodyContentType null without a body
     * @param body            null without a body
     */
    public RequestCall(HttpManager manager, int method, String url, String requestUrl, Map<String, String> headers,
                       String tag, Type resultType, String bodyContentType, Body body) {
        mManager = manager;
        mMethod = method;
        mUrl = url;
        mRequestUrl = requestUrl;
        mHeaders = headers;
        mTag = tag;
        mResultType = resultType;
        mBodyContentType = bodyContentType;
        mBody = body;
    }

    /**
     * T must match the builder's result type: parseNetworkResponse casts without checking, so a
     * mismatch shows up as a ClassCastException in the listener's code, not as doError.
     */
    public <T> void execute(MHttpListener<T> listener) {
        McRequest<T> request = new McRequest<>(this, listener);
        request.setTag(mTag);
        // With caching off, every execute goes to the network and no reply is stored for later.
        request.setShouldCache(false);
        mManager.getRequestQueue().add(request);
    }

    private static class McRequest<T> extends Request<T> {
        private final RequestCall mCall;
        private final MHttpListener<T> mListener;

        McRequest(final RequestCall call, final MHttpListener<T> listener) {
            // The error listener is built from the constructor parameters because the fields below
            // are only assigned after super returns.
            super(call.mMethod, call.mRequestUrl, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.doError(error, call.mUrl);
                }
            });
            mCall = call;
            mListener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return mCall.mHeaders;
        }

        @Override
        public String getBodyContentType() {
            if (mCall.mBodyContentType != null) {
                return mCall.mBodyContentType;
            }
            // Without a set content type, Volley's default form-encoded type is sent.
            return super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (mCall.mBody == null) {
                return null;
            }
            try {
                return mCall.mBody.bytes();
            } catch (IOException e) {
                // Volley turns this into a VolleyError for doError.
                throw new UncheckedIOException(e);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header, with Volley's default when none
                // is given; an unknown charset throws here and becomes a ParseError.
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // Gson gives null for an empty body, and that null is what reaches doSuccess;
                // malformed JSON throws and, like any exception here, goes to doError as a
                // ParseError.
                Object result = mCall.mResultType == null ? text : GSON.fromJson(text, mCall.mResultType);
                return Response.success((T) result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            mListener.doSuccess(response, mCall.mUrl);
        }
    }
}

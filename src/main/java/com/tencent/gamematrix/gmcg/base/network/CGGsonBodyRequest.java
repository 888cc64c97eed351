/*
 * Volley request that sends a JSON text body and turns the response bytes into an instance of the
 * given class with one shared Gson. Any failure while decoding the text or mapping it onto the
 * class becomes a ParseError, which Volley hands to the error listener.
 */
package com.tencent.gamematrix.gmcg.base.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * A request with a JSON body whose answer Gson parses into the given class.
 */
public class CGGsonBodyRequest<T> extends JsonRequest<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> mClass;

    public CGGsonBodyRequest(int method, String url, Class<T> clazz, String jsonBody,
                             Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonBody, listener, errorListener);
        mClass = clazz;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when none is
            // named.
            String text = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            // Cache headers are attached so Volley could store the answer, but CGHttpReqManager
            // turns caching off for every request it queues.
            return Response.success(GSON.fromJson(text, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}

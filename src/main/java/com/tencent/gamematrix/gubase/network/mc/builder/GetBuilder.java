/*
 * Builds a GET RequestCall: build copies the collected params into the url's query and keeps the
 * bare url for the listener callback.
 */
package com.tencent.gamematrix.gubase.network.mc.builder;

import android.net.Uri;

import com.android.volley.Request;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.network.mc.RequestCall;

import java.util.HashMap;
import java.util.Map;

/**
 * GET request; its params go into the url's query string.
 */
public class GetBuilder extends BaseBuilder<GetBuilder> {

    public GetBuilder(HttpManager manager) {
        super(manager);
    }

    public GetBuilder addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public GetBuilder addParams(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    /**
     * Replaces the params added so far.
     */
    public GetBuilder params(Map<String, String> params) {
        // Copies the map, so later changes to the caller's map do not reach the request; null
        // leaves no params.
        mParams = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        return this;
    }

    @Override
    public RequestCall build() {
        String requestUrl = mUrl;
        // With no params, the url is sent exactly as given, without being parsed and rebuilt.
        if (!mParams.isEmpty()) {
            Uri.Builder uriBuilder = Uri.parse(mUrl).buildUpon();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // appendQueryParameter encodes each key and value and adds them after any query
                // the url already has: a url with query a=1 and param b=2 is sent with a=1&b=2.
                // Params follow HashMap order, not the order they were added.
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            requestUrl = uriBuilder.build().toString();
        }
        return new RequestCall(mManager, Request.Method.GET, mUrl, requestUrl, mHeaders, mTag,
                mResultType, null, null);
    }
}

/*
 * Holds the state every builder collects before build: the url, the header and param maps, the
 * cancel tag and the Gson result type that RequestCall parses the reply into. The self-typed
 * parameter B lets each setter return the concrete builder, so new
 * GetBuilder(manager).url(u).addParam(k, v) compiles without a cast.
 */
package com.tencent.gamematrix.gubase.network.mc.builder;

import com.google.gson.reflect.TypeToken;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.network.mc.McCommonResp;
import com.tencent.gamematrix.gubase.network.mc.RequestCall;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * What every request builder shares: url, headers, cancel tag and how the reply is parsed. Without
 * goGson or goCommonGson the listener receives the body as a String.
 */
public abstract class BaseBuilder<B extends BaseBuilder<B>> {

    protected final HttpManager mManager;
    protected String mUrl;
    protected Map<String, String> mHeaders = new HashMap<>();
    protected Map<String, String> mParams = new HashMap<>();
    protected String mTag = HttpManager.DEFAULT_TAG;
    /**
     * Null means the body text is handed on as is; goGson and goCommonGson each overwrite it, so
     * the last call wins.
     */
    protected Type mResultType;

    protected BaseBuilder(HttpManager manager) {
        mManager = manager;
    }

    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    public B url(String url) {
        mUrl = url;
        return self();
    }

    public B addHeaders(Map<String, String> headers) {
        if (headers != null) {
            // Later headers overwrite earlier ones that have the same name.
            mHeaders.putAll(headers);
        }
        return self();
    }

    /**
     * Requests with the same tag are cancelled together by HttpManager.cancel(tag).
     */
    public B setTag(String tag) {
        mTag = tag;
        return self();
    }

    /**
     * The listener receives McCommonResp whose data is parsed as clazz.
     */
    public B goGson(Class<?> clazz) {
        // For example, goGson(User.class) yields McCommonResp<User>, so Gson fills data with a
        // User while code and msg come from the outer object.
        mResultType = TypeToken.getParameterized(McCommonResp.class, clazz).getType();
        return self();
    }

    /**
     * The listener receives the whole body parsed as clazz.
     */
    public B goCommonGson(Class<?> clazz) {
        mResultType = clazz;
        return self();
    }

    public abstract RequestCall build();
}

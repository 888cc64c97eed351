package com.tencent.gamematrix.gubase.network.mc;

import com.android.volley.VolleyError;

/**
 * Result callback of a request built through HttpManager, called on the main thread with the url
 * the request was built with.
 */
public interface MHttpListener<T> {

    /**
     * result is the parsed body: a String without a Gson type, McCommonResp of the type given to
     * goGson, or the type given to goCommonGson. It is null when the body is empty.
     */
    void doSuccess(T result, String url);

    /**
     * error is never null; its networkResponse is null when no HTTP response arrived.
     */
    void doError(VolleyError error, String url);
}

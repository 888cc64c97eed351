/*
 * Holds one process-wide Volley request queue, created lazily with double-checked locking on the
 * class. SDK requests are sent through it uncached and can be cancelled together by tag.
 */
package com.tencent.gamematrix.gmcg.base.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tencent.gamematrix.gmcg.base.helper.CGBaseHelper;

/**
 * The SDK's HTTP queue (Volley), made on first use with the SDK's context. Responses are
 * delivered on the main thread.
 */
public class CGHttpReqManager {

    /**
     * volatile so that a thread skipping the lock still sees a fully built instance.
     */
    private static volatile CGHttpReqManager sInstance;

    private final RequestQueue mRequestQueue;

    private CGHttpReqManager() {
        mRequestQueue = Volley.newRequestQueue(CGBaseHelper.getAppContext());
    }

    public static CGHttpReqManager get() {
        if (sInstance == null) {
            synchronized (CGHttpReqManager.class) {
                if (sInstance == null) {
                    sInstance = new CGHttpReqManager();
                }
            }
        }
        return sInstance;
    }

    public void httpRequest(Request<?> request) {
        // Every request goes to the network; no answer is stored in or served from Volley's cache.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    /**
     * Cancelled requests call neither of their listeners.
     */
    public void cancel(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}

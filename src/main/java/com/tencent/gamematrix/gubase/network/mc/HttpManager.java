/*
 * Process-wide HTTP entry: init builds one Volley RequestQueue, each builder is handed this
 * manager, and tags group queued requests so cancel and cancelDefaultTag can drop them together.
 */
package com.tencent.gamematrix.gubase.network.mc;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tencent.gamematrix.gubase.network.mc.builder.GetBuilder;
import com.tencent.gamematrix.gubase.network.mc.builder.PostBodyBuilder;
import com.tencent.gamematrix.gubase.network.mc.builder.PostFileBuilder;

/**
 * Entry of the HTTP layer: hands out request builders and runs their requests on one Volley queue.
 * init must run once before getInstance.
 */
public class HttpManager {

    /**
     * Tag of every request built without setTag, so cancelDefaultTag cancels all of them.
     */
    public static final String DEFAULT_TAG = "gubase.network.mc.default";

    /**
     * volatile so the double-checked init publishes a fully built manager to other threads.
     */
    private static volatile HttpManager sInstance;

    private final RequestQueue mRequestQueue;

    private HttpManager(Context context) {
        // The application context is used when present, so the queue does not hold an Activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    /**
     * Creates the queue on the first call; later calls keep it.
     */
    public static void init(Context context) {
        // The unlocked first check skips the lock once the manager exists; the second, inside the
        // lock, keeps two racing first calls from building two queues. A context given to any
        // later call is ignored.
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager(context);
                }
            }
        }
    }

    public static HttpManager getInstance() {
        if (sInstance == null) {
            // Fails fast rather than returning null when init has not run.
            throw new IllegalStateException("HttpManager.init(Context) must be called first");
        }
        return sInstance;
    }

    public GetBuilder doGet() {
        return new GetBuilder(this);
    }

    public PostBodyBuilder doBodyPost() {
        return new PostBodyBuilder(this);
    }

    public PostFileBuilder doFilePost() {
        return new PostFileBuilder(this);
    }

    /**
     * Cancelled requests call neither doSuccess nor doError.
     */
    public void cancel(String tag) {
        // cancelAll matches requests by tag, so requests carrying any other tag continue.
        mRequestQueue.cancelAll(tag);
    }

    public void cancelDefaultTag() {
        mRequestQueue.cancelAll(DEFAULT_TAG);
    }

    RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}

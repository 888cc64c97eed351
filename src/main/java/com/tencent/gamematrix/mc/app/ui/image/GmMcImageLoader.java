/*
 * Static helpers start Glide loads into an ImageView from a path or URL, a File, a resource id or
 * a Bitmap. Options add a circle crop, rounded corners or a placeholder. A null view, or a null id
 * for resources, makes a call do nothing. Requests made through Glide.with(view) follow that
 * view's lifecycle, and clearImageView cancels them. downloadImageToPath works without a view: on
 * its own thread, Glide fetches the URL into its cache, the file is copied to a chosen path, and
 * the image size is reported to a listener.
 */
package com.tencent.gamematrix.mc.app.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tencent.gamematrix.gubase.log.api.GULog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The plugin's image loading, on Glide: paths (local or http), files, resources, GIFs, bitmaps. */
public class GmMcImageLoader {

    private static final String TAG = "GmMcImageLoader";

    public interface OnDownloadListener {
        void onDownloaded(boolean success, int width, int height);
    }

    public static void loadFromPath(ImageView view, String path) {
        loadFromPath(view, path, false);
    }

    public static void loadFromPath(ImageView view, String path, boolean asCircle) {
        loadFromPath(view, path, asCircle, 0);
    }

    /**
     * A defaultResId of 0 means no placeholder, because Android never assigns resource id 0.
     * Otherwise the same drawable shows while the image loads and if the load fails.
     */
    public static void loadFromPath(ImageView view, String path, boolean asCircle, int defaultResId) {
        if (view == null) {
            return;
        }
        RequestBuilder<?> request = Glide.with(view).load(path);
        if (defaultResId != 0) {
            request = request.placeholder(defaultResId).error(defaultResId);
        }
        (asCircle ? request.transform(new CircleCrop()) : request).into(view);
    }

    public static void loadFromPathWithRoundCorner(ImageView view, String path, int radiusPx) {
        if (view != null) {
            // Glide's RoundedCorners rejects a radius below 1, so a radius of 0 or less is raised
            // to 1.
            Glide.with(view).load(path).transform(new RoundedCorners(Math.max(1, radiusPx))).into(view);
        }
    }

    public static void loadFromFile(ImageView view, File file) {
        if (view != null) {
            Glide.with(view).load(file).into(view);
        }
    }

    public static void loadFromFile(ImageView view, File file, int radiusPx) {
        if (view != null) {
            Glide.with(view).load(file).transform(new RoundedCorners(Math.max(1, radiusPx))).into(view);
        }
    }

    public static void loadFromResId(ImageView view, Integer resId) {
        loadFromResId(view, resId, false);
    }

    public static void loadFromResId(ImageView view, Integer resId, boolean asCircle) {
        if (view == null || resId == null) {
            return;
        }
        RequestBuilder<?> request = Glide.with(view).load(resId);
        (asCircle ? request.transform(new CircleCrop()) : request).into(view);
    }

    public static void loadGifFromResId(ImageView view, Integer resId) {
        if (view != null && resId != null) {
            loadGifFromResId(view.getContext(), view, resId);
        }
    }

    /**
     * The request follows the lifecycle of the given context, not the view's.
     */
    public static void loadGifFromResId(Context context, ImageView view, Integer resId) {
        if (view != null && resId != null) {
            // a resource that is no GIF (a still image) is shown as it is
            Glide.with(context).load(resId).into(view);
        }
    }

    public static void loadFromBitmap(ImageView view, Bitmap bitmap) {
        if (view != null) {
            Glide.with(view).load(bitmap).into(view);
        }
    }

    public static void clearImageView(ImageView view) {
        if (view != null) {
            // Cancels any pending load for the view and releases the image it holds.
            Glide.with(view).clear(view);
        }
    }

    /** Fetches the image at url into filePath on a worker thread, then tells its size. */
    public static void downloadImageToPath(Context context, String url, String filePath, OnDownloadListener listener) {
        // Only the application context is captured, so the worker thread does not keep an Activity
        // referenced.
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            boolean success = false;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            try {
                // submit().get() blocks this worker thread until Glide has the file in its disk
                // cache. Glide does not allow this call on the main thread.
                File cached = Glide.with(appContext).asFile().load(url).submit().get();
                // Overwrites filePath with the cached file. Try-with-resources closes both streams
                // even if the copy throws.
                try (InputStream in = new FileInputStream(cached); OutputStream out = new FileOutputStream(filePath)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // inJustDecodeBounds reads only the header into outWidth and outHeight and
                // allocates no pixels. success depends only on the fetch and the copy, not on
                // whether the file decodes.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, bounds);
                success = true;
            } catch (Exception e) {
                GULog.e(TAG, "downloadImageToPath failed: " + url + ", " + e);
            }
            // The listener is called every time, even after a failure, and it runs on this worker
            // thread, not the main thread.
            if (listener != null) {
                listener.onDownloaded(success, bounds.outWidth, bounds.outHeight);
            }
        }, "GmMcImageDownload").start();
    }
}

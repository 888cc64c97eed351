/*
 * Builds toasts with Toast.makeText and, only on API 25, replaces the handler inside the toast's
 * TN object with a wrapper on the same looper that forwards each message to the original handler
 * and swallows BadTokenException.
 */
package com.tencent.gamematrix.gubase.util.helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * On Android 7.1 a toast whose window token has gone stale (the app was blocked while the toast
 * waited) throws WindowManager.BadTokenException on the main thread when it is shown. Toasts made
 * here drop that exception instead of crashing; elsewhere they are plain toasts.
 */
public class ToastCompat {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Every other API level gets the toast untouched, with no reflection.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            guardShow(toast);
        }
        return toast;
    }

    /**
     * Wraps the handler of the toast's internal TN object, which runs the show on the main thread.
     */
    private static void guardShow(Toast toast) {
        try {
            // mTN and mHandler are platform-private field names; if either is missing or not a
            // Handler, the outer catch leaves the toast as built.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            final Handler origin = (Handler) handlerField.get(tn);
            // The swap happens before any show(), so the show message TN posts reaches the
            // wrapper, and calling origin.handleMessage directly keeps the original handling.
            handlerField.set(tn, new Handler(origin.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        origin.handleMessage(msg);
                    } catch (WindowManager.BadTokenException ignore) {
                        // the toast is simply not shown
                    }
                }
            });
        } catch (Exception ignore) {
            // internals differ on this system: keep the plain toast
        }
    }
}

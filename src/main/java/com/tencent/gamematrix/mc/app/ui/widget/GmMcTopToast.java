/*
 * Builds top-of-screen toasts from a custom layout and keeps at most one active. Each makeText
 * call cancels the toast held in a static field before creating the next one. Every non-null
 * message is first reported as a "showtoast" beacon event, with the text under "toastname". The
 * text view's background and color are looked up by name through GmMcHelper.getDynamicResId, with
 * bundled resources as fallbacks. On API 24 and 25 the new toast passes through hookToast before
 * it is returned.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class GmMcTopToast extends Toast {

    /**
     * Most recent toast, shared by all callers, so a new message replaces the current one instead
     * of queuing behind it.
     */
    private static Toast mToast;

    public GmMcTopToast(Context context) {
        super(context);
    }

    /**
     * Uses the application context, so no Activity is needed. The duration is always short.
     */
    public static void showToast(CharSequence text) {
        makeText(LibraryHelper.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (text != null) {
            Map<String, String> map = new HashMap<>();
            map.put("toastname", text.toString());
            MonitorProvider.getInstance().traceBeaconEvent("showtoast", map);
        }
        if (null != mToast) {
            mToast.cancel();
        }
        mToast = new Toast(context);
        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null != inflater) {
            @SuppressLint("InflateParams") View v =
                inflater.inflate(R.layout.layout_top_toast, null);
            TextView tv = v.findViewById(R.id.id_tv_toast);
            tv.setBackgroundResource(
                GmMcHelper.getDynamicResId(
                    "drawable_bg_top_toast",
                    "drawable",
                    R.drawable.drawable_bg_top_toast));
            tv.setText(text);
            tv.setTextColor(
                ContextCompat.getColor(
                    LibraryHelper.getAppContext(),
                    GmMcHelper.getDynamicResId(
                        "gmmc_color_level_2", "color", R.color.gmmc_color_text_01)));
            // A 20-character message is start-aligned. A 10-character message, or a null one, is
            // centered.
            if (text != null && text.length() >= 16) {
                tv.setGravity(Gravity.START);
            } else {
                tv.setGravity(Gravity.CENTER);
            }
            // Pins the toast to the top center with no offset or margin, whatever the system's
            // default toast position is.
            mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            mToast.setMargin(0, 0);
            mToast.setDuration(duration);
            mToast.setView(v);
        }
        // Build.VERSION_CODES.N and N_MR1 are API 24 and 25. Other versions get the toast back
        // unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            hookToast(mToast);
        }
        return mToast;
    }

    //替换 Toast 内部的 Handler，吞掉 Android 7.x 上的 BadTokenException
    public static void hookToast(Toast toast) {
        // Reads Toast's private mTN object, then that object's mHandler, and replaces it with a
        // proxy that wraps the original. If either field is missing, the stack trace is printed
        // and the toast keeps its own handler.
        try {
            Field field = Toast.class.getDeclaredField("mTN");
            field.setAccessible(true);
            Object obj = field.get(toast);
            Field field1 = obj.getClass().getDeclaredField("mHandler");
            field1.setAccessible(true);
            field1.set(obj, new HandlerProxy((Handler) field1.get(obj)));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes every message to the wrapped handler's handleMessage. Only BadTokenException is
     * caught; any other exception still propagates.
     */
    private static class HandlerProxy extends Handler {
        private Handler mHandler;

        public HandlerProxy(Handler handler) {
            mHandler = handler;
        }

        @Override public void handleMessage(Message msg) {
            try {
                GULog.i("cjc", "handle show toast!");
                mHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException ignore) {
            }
        }
    }
}

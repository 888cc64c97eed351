/*
 * Builds and manages one app-wide overlay window drawn over other apps, holding an icon, a time
 * line, a content line and a close mark. Callers get the shared instance, call initView to build
 * the view tree and wire the two tap callbacks, then call showWindow to attach it to the window
 * manager. updateFloatView changes the texts at any time, and hideWindow detaches the window.
 * mRootView serves as the "built" flag and mShowing as the "attached" flag, so repeated show or
 * hide calls do nothing.
 */
package com.tencent.gamematrix.mc.app.ui.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;

/**
 * The floating window shown over other apps while the plugin is in the background: the game icon,
 * a time and a status text; a tap opens the app, the close mark hides the window.
 */
public class FloatDialogWindow {

    private static final String TAG = "FloatDialogWindow";

    public interface FloatWindowOnClickListener {
        void onViewClick();

        void onCloseClick();
    }

    @SuppressLint("StaticFieldLeak")
    private static FloatDialogWindow sInstance;

    private final Context mContext;
    private final WindowManager mWindowManager;
    private LinearLayout mRootView;
    private TextView mTimeView;
    private TextView mContentView;
    /**
     * True only between a successful addView and hideWindow; it keeps the same view from being
     * added twice.
     */
    private boolean mShowing;

    private FloatDialogWindow(Context context) {
        // Only the application context is kept, so no Activity passed to getInstance stays
        // referenced by the static instance.
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Once the instance exists, later calls return it and ignore the context they pass.
     */
    public static synchronized FloatDialogWindow getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FloatDialogWindow(context);
        }
        return sInstance;
    }

    /**
     * Must run before showWindow or updateFloatView, which both return early while mRootView is
     * null. A null listener is allowed, and taps then do nothing.
     */
    public void initView(int iconResId, FloatWindowOnClickListener listener) {
        mRootView = new LinearLayout(mContext);
        mRootView.setOrientation(LinearLayout.HORIZONTAL);
        mRootView.setGravity(Gravity.CENTER_VERTICAL);
        mRootView.setBackgroundColor(Color.parseColor("#CC1A1A1A"));
        int padding = DisplayUtil.DP2PX(6);
        mRootView.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(mContext);
        icon.setImageResource(iconResId);
        mRootView.addView(icon, new LinearLayout.LayoutParams(DisplayUtil.DP2PX(36), DisplayUtil.DP2PX(36)));
        LinearLayout texts = new LinearLayout(mContext);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        mTimeView = text(Color.parseColor("#FFC93C"));
        mContentView = text(Color.WHITE);
        texts.addView(mTimeView);
        texts.addView(mContentView);
        mRootView.addView(texts);
        TextView close = text(Color.WHITE);
        close.setText("×");
        close.setTextSize(18);
        mRootView.addView(close);
        mRootView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onViewClick();
            }
        });
        // The close mark has its own listener, so a tap on it is handled there and does not also
        // fire the root's onViewClick.
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
    }

    private TextView text(int color) {
        TextView view = new TextView(mContext);
        view.setTextColor(color);
        view.setTextSize(12);
        return view;
    }

    /** A null or empty time hides its line; a null content keeps the previous text. */
    public void updateFloatView(String time, String content) {
        if (mRootView == null) {
            return;
        }
        mTimeView.setText(time);
        mTimeView.setVisibility(time == null || time.isEmpty() ? View.GONE : View.VISIBLE);
        if (content != null) {
            mContentView.setText(content);
        }
    }

    public void showWindow() {
        if (mRootView == null || mShowing) {
            return;
        }
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlays, while older
        // releases use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves focus and key input with the app
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The window is anchored to the top end corner and moved 80dp down from the top edge.
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = DisplayUtil.DP2PX(80);
        try {
            mWindowManager.addView(mRootView, params);
            mShowing = true;
        } catch (RuntimeException e) {
            GULog.e(TAG, "showWindow failed: " + e);
        }
    }

    public void hideWindow() {
        if (mRootView != null && mShowing) {
            mWindowManager.removeViewImmediate(mRootView);
            mShowing = false;
        }
    }
}

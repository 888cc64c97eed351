/*
 * Shows a short-lived tip bar pinned to the top of a ShadowActivity's window. A process-wide
 * singleton owns one PopupWindow and one lazily created Handler. Callers reach showPopUpWindow
 * through showPermissionTips, which shows the tip until removePermissionTips, or through
 * showPermissionTipsWithDuration, which also schedules an automatic hide. When the activity window
 * is not attached yet, both retry once after 200 ms. hidePopUpWindow resets the shared state: it
 * dismisses the window, clears every pending callback and drops the Handler, so the next show
 * creates a fresh one.
 */
package com.tencent.gamematrix.gubase.util.easypermissions.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamematrix.gubase.util.R;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.shadow.core.runtime.ShadowActivity;

public class PopupWindowManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static PopupWindowManager mInstance;
    private PopupWindow popupWindow;
    /**
     * Created with new Handler() on the first caller's thread, so that thread needs a Looper;
     * hidePopUpWindow sets it back to null.
     */
    private Handler handler;
    /**
     * True from showPopUpWindow until hidePopUpWindow; it lets the timed variant only reset its
     * timer for a tip that is already on screen.
     */
    private boolean isShowing;

    private PopupWindowManager() {
        isShowing = false;
    }

    public static PopupWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (PopupWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new PopupWindowManager();
                }
            }
        }
        return mInstance;
    }

    public void showPermissionTips(final Context context, final String titleStr, final String contentStr) {
        // A null window token means the decor view is not attached yet and the PopupWindow cannot
        // be shown; the cast requires a ShadowActivity context.
        if (((ShadowActivity) context).getWindow().getDecorView().getWindowToken() != null) {
            showPopUpWindow(context, titleStr, contentStr);
        } else {
            if (handler == null) {
                handler = new Handler();
            }
            // There is only one retry: if the window is still unattached after 200 ms, the tip is
            // dropped without notice.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (((ShadowActivity) context).getWindow().getDecorView().getWindowToken() != null) {
                        showPopUpWindow(context, titleStr, contentStr);
                    }
                }
            }, 200);
        }
    }

    public void removePermissionTips() {
        hidePopUpWindow();
    }

    public void showPermissionTipsWithDuration(final Context context, final String titleStr, final String contentStr, int duration) {
        if (handler == null) {
            handler = new Handler();
        }
        // While a tip is showing, pending callbacks are cleared and the hide is rescheduled, so
        // the visible tip keeps its old title and content; duration is in milliseconds.
        if (isShowing) {
            handler.removeCallbacksAndMessages(null);
            //重新设置下消失时间
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidePopUpWindow();
                }
            }, duration);
            return;
        }
        if (((ShadowActivity) context).getWindow().getDecorView().getWindowToken() != null) {
            showPopUpWindow(context, titleStr, contentStr);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (((ShadowActivity) context).getWindow().getDecorView().getWindowToken() != null) {
                        showPopUpWindow(context, titleStr, contentStr);
                    }
                }
            }, 200);
        }
        // The hide delay counts from this call, not from the moment a deferred show actually
        // appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePopUpWindow();
            }
        }, duration);
    }

    private void showPopUpWindow(final Context context, final String titleStr, final String contentStr) {
        View contentView = null;
        // Landscape (width greater than height) or an empty title selects the title-less layout;
        // the same test is repeated below to pick the matching padding.
        if (DisplayUtil.getScreenWidth(context) > DisplayUtil.getScreenHeight(context) || StringUtil.isEmpty(titleStr)) {
            contentView = View.inflate(context, R.layout.top_tips_no_title, null);
        } else {
            contentView = View.inflate(context, R.layout.top_tips, null);
        }

        // Only one tip exists at a time; a new show replaces the old window instead of stacking on
        // it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        //实例化PopupWindow对象，并且携带了一个view
        popupWindow = new PopupWindow(contentView);
        // Leaves 100 px of horizontal margin, e.g. 980 px wide on a 1080 px screen.
        popupWindow.setWidth(DisplayUtil.getScreenWidth(context) - 100);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setClippingEnabled(false);//不去除状态栏
        //设置PopupWindow显示的位置，并且指定了它相对锚View的偏移量
        popupWindow.showAtLocation(((ShadowActivity) context).getWindow().getDecorView(),
                Gravity.TOP, 0, 0);
        isShowing = true;
        LinearLayout mRootContainer = (LinearLayout) contentView.findViewById(R.id.top_tips_root);
        // The title-less layout gets a 1 px top inset. The titled one is pushed down by the status
        // bar height, because clipping is off and the window starts at the very top.
        if (DisplayUtil.getScreenWidth(context) > DisplayUtil.getScreenHeight(context) || StringUtil.isEmpty(titleStr)) {
            mRootContainer.setPadding(0, 1, 0, 0);
        } else {
            mRootContainer.setPadding(0, (int)DisplayUtil.getStatusBarHeight(context), 0, 0);
            TextView mTitle = (TextView) contentView.findViewById(R.id.title);
            mTitle.setText(titleStr);
        }

        TextView mContent = (TextView) contentView.findViewById(R.id.content);
        mContent.setText(contentStr);
    }

    private void hidePopUpWindow() {
        // Removing all callbacks also cancels a pending deferred show or hide, and nulling the
        // Handler makes the next call create a new one.
        isShowing = false;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}

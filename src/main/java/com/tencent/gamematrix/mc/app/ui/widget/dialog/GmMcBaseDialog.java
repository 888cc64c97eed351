/*
 * Builds a dialog fragment from what a subclass reports, rather than from fixed settings. Android
 * calls onCreateDialog first, which drops the title bar and applies cancel-on-outside-touch.
 * onCreateView then builds the content, either by inflating a layout or by reusing a ready view,
 * and passes it to onBuildView. onStart runs after both, once the window exists, and applies the
 * background, size, gravity, dim and animation. The two static helpers measure the full physical
 * display and give subclasses a basis for sizes that are a share of the screen.
 */
package com.tencent.gamematrix.mc.app.ui.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog fragment whose content is a layout or a ready view, laid out in its window with the
 * size, gravity, dim and animation the subclass gives.
 */
public abstract class GmMcBaseDialog extends DialogFragment {

    protected abstract int getLayoutRes();

    public abstract View getDialogView();

    /** Binds the content once it exists, before it is shown. */
    protected abstract void onBuildView(View view);

    protected abstract int getDialogWidth();

    protected abstract int getDialogHeight();

    protected abstract float getDimAmount();

    protected abstract int getGravity();

    protected abstract int getAnimRes();

    protected abstract boolean isCancelableOutside();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // A positive layout id wins over any ready view. getDialogView is only asked when the id
        // is 0 or less.
        if (getLayoutRes() > 0) {
            view = inflater.inflate(getLayoutRes(), container, false);
        } else {
            view = getDialogView();
            // A view can have only one parent. A view that is still attached elsewhere, for
            // example from an earlier showing, is detached first so the fragment can add it again.
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        if (view == null) {
            // recreated by the system without its builder: nothing to show
            dismissAllowingStateLoss();
            return null;
        }
        onBuildView(view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCancelableOutside());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window == null) {
            return;
        }
        // The transparent background hides the default window frame, so only the content's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.gravity = getGravity();
        // A width of 0 or less falls back to WRAP_CONTENT. For example, getDialogWidth() returning
        // 0 sizes the window to its content.
        params.width = getDialogWidth() > 0 ? getDialogWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = getDialogHeight() > 0 ? getDialogHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        // With no positive animation id, the window keeps its default animations.
        if (getAnimRes() > 0) {
            params.windowAnimations = getAnimRes();
        }
        window.setAttributes(params);
        // The dimAmount set above only takes effect while this flag is on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /** The whole screen height, the status bar included. */
    public static int getScreenHeightWithStatusBar(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * getRealMetrics reports the whole display, including system bars. For example, on a 1080×2400
     * screen it gives 2400 for the height even when a status bar is shown.
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}

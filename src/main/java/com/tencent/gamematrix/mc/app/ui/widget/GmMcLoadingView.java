/*
 * Spinner built as an indeterminate ProgressBar, tinted with one colour resource and always
 * measured as a fixed square. Below Lollipop the tint goes through a DrawableCompat wrapper; on
 * Lollipop and later a colour filter is applied.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.mc.app.R;

public class GmMcLoadingView extends ProgressBar {

    /**
     * Holds a colour resource id, not a colour value; init resolves it with
     * ContextCompat.getColor.
     */
    private int mProgressBarTintColor = R.color.gmmc_color_bg_01;

    /**
     * The square's side in pixels, from 80dp for the current display.
     */
    private int mProgressBarSize = DisplayUtil.DP2PX(80);

    public GmMcLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public GmMcLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GmMcLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public GmMcLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final int version = Build.VERSION.SDK_INT;
        if ( version < Build.VERSION_CODES.LOLLIPOP) {
            // The drawable is wrapped for tinting, tinted, then unwrapped and set back as the
            // indeterminate drawable.
            final Drawable wrapDrawable = DrawableCompat.wrap(getIndeterminateDrawable());
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, mProgressBarTintColor));
            setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        } else {
            // SRC_IN replaces the drawable's colour while keeping its alpha, so the spinner shape
            // stays the same.
            getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, mProgressBarTintColor), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored: both sides are always exactly mProgressBarSize.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mProgressBarSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mProgressBarSize, MeasureSpec.EXACTLY));
    }
}

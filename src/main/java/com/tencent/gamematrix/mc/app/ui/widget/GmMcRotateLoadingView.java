/*
 * A fixed-size square loading badge: a spinning icon, a progress text near the top and a tips text
 * along the bottom, stacked in a FrameLayout. The rotation starts when the view is attached to a
 * window and is cancelled when it is detached, so callers never drive the animation.
 * setLoadingProgress updates both texts and moves the icon. With no tips the icon is centered.
 * With tips it moves to the top so the tips line has room below it.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.mc.app.R;

public class GmMcRotateLoadingView extends FrameLayout {

    private TextView mTvProgress;
    private TextView mTvTips;
    private ImageView mIvLoading;
    private Animation mLoadingRotateAnimation;
    /**
     * Side length in pixels for both dimensions (100dp). onMeasure ignores the parent's specs and
     * forces this size.
     */
    private int mProgressBarSize = DisplayUtil.DP2PX(100);
    /**
     * A new instance is built on every setLoadingProgress call rather than changed in place, so
     * the 22dp margin from the tips case never carries over into the centered case.
     */
    private FrameLayout.LayoutParams lpIvLoading;

    public GmMcRotateLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public GmMcRotateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GmMcRotateLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setBackground(ContextCompat.getDrawable(context, R.drawable.drawable_bg_rotate_loading));

        // Added first, so the two text views added after it are drawn above it.
        mIvLoading = new ImageView(context);
        mIvLoading.setImageResource(R.mipmap.icon_loading);
        addView(mIvLoading);

        mTvProgress = new TextView(context);
        mTvProgress.setTextSize(14);
        mTvProgress.setTextColor(getResources().getColor(R.color.gmmc_color_text_01));
        mTvProgress.setGravity(Gravity.CENTER);
        mTvProgress.setText("");
        FrameLayout.LayoutParams lpProgress =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        lpProgress.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lpProgress.setMargins(0, DisplayUtil.DP2PX(39), 0, 0);
        addView(mTvProgress, lpProgress);

        mTvTips = new TextView(context);
        mTvTips.setTextSize(11);
        mTvTips.setTextColor(getResources().getColor(R.color.gmmc_color_text_01));
        mTvTips.setGravity(Gravity.CENTER);
        mTvTips.setText("");
        FrameLayout.LayoutParams lpTips =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        lpTips.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lpTips.setMargins(0, 0, 0, DisplayUtil.DP2PX(8));
        addView(mTvTips, lpTips);

        // Runs only after all three children exist, so the icon gets its first layout params here.
        // Empty tips take the Gravity.CENTER branch.
        setLoadingProgress("", "");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts on every attach. The Animation object is created once and reused across attach
        // and detach cycles.
        startRotate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are EXACTLY mProgressBarSize, so wrap_content or match_parent in XML has no
        // effect on this view's size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(mProgressBarSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mProgressBarSize, MeasureSpec.EXACTLY));
    }

    private void startRotate() {
        // Loaded lazily on the first attach. The linear interpolator keeps the speed constant, so
        // a repeating rotation has no slowdown at each turn.
        if (mLoadingRotateAnimation == null) {
            mLoadingRotateAnimation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_loading);
            mLoadingRotateAnimation.setInterpolator(new LinearInterpolator());
        }
        mIvLoading.startAnimation(mLoadingRotateAnimation);
    }

    private void stopRotate() {
        if (mLoadingRotateAnimation != null) {
            // If the view was never attached, no animation exists and there is nothing to cancel.
            mLoadingRotateAnimation.cancel();
        }
    }

    /**
     * For example, ("45%", "") centers the icon, while ("45%", "Loading") puts it at top center
     * with a 22dp top margin. TextUtils.isEmpty treats null tips the same as empty ones.
     */
    public void setLoadingProgress(String progress, String tips) {
        lpIvLoading =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        if (mTvProgress != null) {
            mTvProgress.setText(progress);
        }
        if (mTvTips != null) {
            mTvTips.setText(tips);
        }
        if (TextUtils.isEmpty(tips)) {
            lpIvLoading.gravity = Gravity.CENTER;
        } else {
            lpIvLoading.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lpIvLoading.setMargins(0, DisplayUtil.DP2PX(22), 0, 0);
        }
        mIvLoading.setLayoutParams(lpIvLoading);
    }
}

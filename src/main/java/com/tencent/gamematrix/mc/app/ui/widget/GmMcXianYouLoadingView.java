/*
 * A fixed 67dp square loading view that inflates a layout and loads an animated GIF from a
 * drawable resource into its image view. The GIF is loaded only when the context is a
 * ShadowActivity that is neither finishing nor destroyed. Any other context leaves the image as
 * the layout defines it. setLoadingProgress writes an integer percentage and a tips string into
 * whichever of its progress views are non-null.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.ui.image.GmMcImageLoader;
import com.tencent.shadow.core.runtime.ShadowActivity;

public class GmMcXianYouLoadingView extends FrameLayout {
    private static final String TAG = "GmMcXianYouLoadingView";

    private View RootView;
    private TextView mTvProgress;
    private TextView mTvTips;
    private ProgressBar mProgressBar;
    private ImageView mLottieAnimationView;
    private int mWidthProgressBarSize = DisplayUtil.DP2PX(67);
    private int mProgressHeightBarSize = DisplayUtil.DP2PX(67);

    public GmMcXianYouLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public GmMcXianYouLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GmMcXianYouLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * True when the activity is null, finishing or destroyed. init checks this before starting the
     * image load, so no load is started for a page that is closing.
     */
    public boolean isDestroyed(ShadowActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    private void init(Context context, AttributeSet attrs) {
        setBackground(ContextCompat.getDrawable(context, R.drawable.drawable_bg_rotate_loading));
        // With this view as root, inflate attaches the layout and returns this view, so
        // RootView.findViewById searches the newly added children.
        RootView =
                LayoutInflater.from(context).inflate(R.layout.layout_rotate_loading, this);
        mLottieAnimationView = RootView.findViewById(R.id.lottie_xian_you);
        // Other contexts, such as an application context, skip the GIF load entirely.
        if (context instanceof ShadowActivity){
            ShadowActivity activity = (ShadowActivity) context;
            if (!isDestroyed(activity)) {
                GmMcImageLoader.loadGifFromResId(mLottieAnimationView,R.drawable.xianfeng_loading);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are both forced to exactly 67dp, whatever the parent offers.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(mWidthProgressBarSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mProgressHeightBarSize, MeasureSpec.EXACTLY));
    }

    private void stopRotate() {
    }



    /**
     * progress is an integer percentage, so 45 is shown as "45%". Each target view is updated only
     * if it is non-null.
     */
    public void setLoadingProgress(int progress, String tips) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        if (mTvProgress != null) {
            mTvProgress.setText(progress + "%");
        }
        if (mTvTips != null) {
            mTvTips.setText(tips);
        }
    }
}

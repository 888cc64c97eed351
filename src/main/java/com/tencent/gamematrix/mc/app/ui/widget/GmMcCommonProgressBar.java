/*
 * Builds a horizontal download progress bar with a centred text label on top, both stacked in this
 * FrameLayout. init reads styled attributes and makes a mutable copy of the progress_bar layer
 * drawable. It keeps that copy's background layer and progress layer as GradientDrawables so they
 * can be recoloured later without touching other users of the same resource. setProgress moves the
 * bar and also swaps the whole frame's background image: one image while progress is below 100,
 * another once it reaches 100. setBackgroundResource caches the last resource id, so repeating the
 * same id is a no-op. getClipDrawableChild unwraps the progress layer's inner shape, using a
 * public method on 6.0+ and reflection on older systems.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.mc.app.R;

import java.lang.reflect.Field;

public class GmMcCommonProgressBar extends FrameLayout {

    private ProgressBar mProgressBar;
    private TextView mProgressTextView;

    private int mBackgroundColorCache;
    private int mBackgroundResourceCache;

    private GradientDrawable mBackgroundColor;
    private GradientDrawable mProgressColor;

    public GmMcCommonProgressBar(Context context) {
        this(context, null);
    }

    public GmMcCommonProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GmMcCommonProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int orientation = context.getResources().getConfiguration().orientation;
        int strokeColor = ContextCompat.getColor(context, R.color.gmmc_color_progress_border);
        int progressColor = ContextCompat.getColor(context, R.color.gmmc_color_progress);
        int backgroundColor = progressColor;
        float stroke = 0;
        int textColor = ContextCompat.getColor(context, R.color.gmmc_color_text_13);
        // DP2PX returns pixels, so both this default and getDimension below give a size in px.
        float textSize = DisplayUtil.DP2PX(18);
        boolean showText = true;
        if (attrs != null) {
            // The numeric indexes are positions in the GmMcCommonProgressBar styleable array, not
            // attribute ids.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GmMcCommonProgressBar);
            ta.getColor(1, strokeColor);
            // 配置了属性时，进度颜色取属性值（默认进度色），否则使用描边色
            strokeColor = ta.getColor(3, progressColor);
            backgroundColor = ta.getColor(0, backgroundColor);
            stroke = ta.getDimension(2, stroke);
            textColor = ta.getColor(4, textColor);
            textSize = ta.getDimension(5, textSize);
            showText = ta.getBoolean(6, showText);
            ta.recycle();
        }
        // 配色
        LayerDrawable bgDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.progress_bar);
        if (bgDrawable != null) {
            // mutate() gives this view its own drawable state; without it, setColor on the layers
            // could recolour every bar that loads R.drawable.progress_bar.
            bgDrawable = (LayerDrawable) bgDrawable.mutate();
            mBackgroundColor = (GradientDrawable) bgDrawable.findDrawableByLayerId(android.R.id.background).mutate();
            // The progress layer is expected to be a ClipDrawable wrapping a GradientDrawable. If
            // unwrapping fails, this stays null and the check below skips recolouring.
            mProgressColor = (GradientDrawable) getClipDrawableChild((ClipDrawable) bgDrawable.findDrawableByLayerId(android.R.id.progress).mutate());
        }
        if (mProgressColor != null) {
            mProgressColor.setColor(strokeColor);
        }
        // 设置样式
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // If the drawable could not be loaded, bgDrawable is null here and the bar keeps no custom
        // progress drawable.
        mProgressBar.setProgressDrawable(bgDrawable);
        // With max fixed at 100, the values passed to setProgress act as percentages.
        mProgressBar.setMax(100);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mProgressBar, params);
        // 设置文字
        mProgressTextView = new TextView(context);
        mProgressTextView.setTextColor(textColor);
        // The size is already in pixels, so the PX unit stops the TextView from scaling it a
        // second time.
        mProgressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mProgressTextView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        addView(mProgressTextView, params1);

        mProgressTextView.setText(context.getString(R.string.game_app_play_while_download));
        mProgressTextView.setVisibility(showText ? VISIBLE : GONE);
        // This goes through the override below, so R.mipmap.button_positive becomes the cached id.
        setBackgroundResource(R.mipmap.button_positive);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The cache starts at 0, so a first call with colour 0 returns here without recolouring.
        // The colour is applied to the progress drawable's background layer, not to this view's
        // background.
        if (mBackgroundColorCache == color) {
            return;
        }
        mBackgroundColorCache = color;
        mBackgroundColor.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundResource(int resid) {
        // 避免重复调用
        if (mBackgroundResourceCache == resid) {
            return;
        }
        mBackgroundResourceCache = resid;
        // Only a new resource id reaches this point, so the drawable is reloaded only when the id
        // changes.
        setBackground(ContextCompat.getDrawable(getContext(), resid));
        invalidate();
    }

    public void setTextColor(int color) {
        mProgressTextView.setTextColor(color);
    }

    public void setText(CharSequence text) {
        // Null text and text equal to the current label are ignored, which avoids needless
        // relayouts on frequent progress updates.
        if (text == null || text.equals(mProgressTextView.getText())) {
            return;
        }
        mProgressTextView.setText(text);
    }

    public void setProgress(int progress) {
        // Example: 45 moves the bar to 45 and shows the not-finished image. Values below 0 also
        // take this branch, and values above 100 match neither branch and change nothing.
        if (progress < 100) {
            mProgressBar.setProgress(progress);
            setBackgroundResource(R.mipmap.bt_download_not_finished);
        }
        // At 100 the bar is emptied and the banner image is shown instead. The bar is reset to 0,
        // not left full.
        if (progress == 100) {
            setBackgroundResource(R.mipmap.bt_download_banner);
            mProgressBar.setProgress(0);
        }
    }

    /**
     * 从 ClipDrawable 中获取 child
     */
    private Drawable getClipDrawableChild(ClipDrawable clipDrawable) {
        // ClipDrawable.getDrawable() is public only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0 以上，直接调用函数返回 Drawable 即可
            return clipDrawable.getDrawable();
        } else {
            // Android 6.0 以下，反射获取 clipState
            String clipState = "mClipState";
            // The private state field is named mState on 5.1 and mClipState before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Android 5.1 and above
                clipState = "mState";
            }
            try {
                Field fieldClipState = ClipDrawable.class.getDeclaredField(clipState);
                fieldClipState.setAccessible(true);
                Object objectClipState = fieldClipState.get(clipDrawable);

                // The drawable that the clip wraps is held in the state object's mDrawable field.
                Field fieldDrawable = objectClipState.getClass().getDeclaredField("mDrawable");
                fieldDrawable.setAccessible(true);
                return (Drawable) fieldDrawable.get(objectClipState);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Returns null when reflection fails; init treats a null result as "no progress colour to
        // set".
        return null;
    }
}

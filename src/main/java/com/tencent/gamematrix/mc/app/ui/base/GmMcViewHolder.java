/*
 * Wraps one root view and finds its child views by id, caching each lookup in a sparse array so
 * repeated access skips findViewById. Nearly every setter gets its target through getView, changes
 * one property and returns this, so calls can be chained on one holder. Image setters pass the
 * found ImageView to GmMcImageLoader. Methods taking is_show or bAdd act only when the flag is
 * true, and the OrElse variants choose between two values. Some setters do nothing when the id is
 * not found, while others call the view directly and need it to exist under the root.
 */
package com.tencent.gamematrix.mc.app.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.method.MovementMethod;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.ui.image.GmMcImageLoader;

import java.io.File;

public class GmMcViewHolder {
    /**
     * Root searched by getView; it is set once in the constructor and may be null, in which case
     * every uncached id resolves to null.
     */
    private View mRootView;
    /**
     * Cache from view id to found view. A lookup that finds nothing stores null, which reads back
     * as a miss, so the search is repeated on the next call.
     */
    private final SparseArray<View> views;

    public GmMcViewHolder(View view) {
        views = new SparseArray<View>();
        mRootView = view;
    }

    public static GmMcViewHolder createFromView(View view) {
        return new GmMcViewHolder(view);
    }

    public static GmMcViewHolder createFromId(Context context, int resId) {
        // Inflating with a null parent means the root's layout_* attributes from XML are not
        // turned into layout params until the view is added to a parent.
        View view = LayoutInflater.from(context).inflate(resId, null);
        return new GmMcViewHolder(view);
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * 查找指定的View，并缓存查找结果
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // Searches the tree only when the id is not cached and a root exists; the result is cached
        // even when it is null.
        if (view == null && mRootView != null) {
            view = mRootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: because of erasure, asking for the wrong view type throws
        // ClassCastException at the caller's assignment, not here.
        return (T) view;
    }

    /**
     * 获取指定的View，同 {@link #getView}
     */
    public <V extends View> V $(int viewId) {
        // Short alias that returns exactly what getView returns, including the cached instance.
        return getView(viewId);
    }

    public GmMcViewHolder setOnCheckedChangeListener(int viewId,
                                                     CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton cb = getView(viewId);
        if (cb != null) {
            cb.setOnCheckedChangeListener(listener);
        }
        return this;
    }

    public GmMcViewHolder setEnable(int viewId, boolean enabled) {
        View view = getView(viewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    public GmMcViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            // Hiding uses INVISIBLE, so the view keeps its layout space; setGone removes it from
            // layout instead.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    public GmMcViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        // No null check: the id must exist under the root.
        view.setTag(tag);
        return this;
    }


    /**
     * 在显示与不显示(INVISIBLE)之间切换
     */
    public GmMcViewHolder toggleVisible(int viewId) {
        View view = getView(viewId);
        // Only VISIBLE counts as shown, so a GONE view also turns VISIBLE here, while a VISIBLE
        // one becomes INVISIBLE; the id must exist.
        if (view.getVisibility() == View.VISIBLE) {
            this.setVisible(viewId, false);
        } else {
            this.setVisible(viewId, true);
        }
        return this;
    }

    /**
     * 从本地路径加载图片
     */
    public GmMcViewHolder loadFromPathAsCircle(int viewId, String path) {
        GmMcImageLoader.loadFromPath(getView(viewId), path, true);
        return this;
    }

    public GmMcViewHolder loadFromPathAsCircle(int viewId, String path, int defaultResId) {
        GmMcImageLoader.loadFromPath(getView(viewId), path, true, defaultResId);
        return this;
    }

    /**
     * 加载本地或网络图片
     */
    public GmMcViewHolder loadFromPath(int viewId, String path) {
        // Unlike loadFromFile, the found view is passed to the loader even when it is null.
        GmMcImageLoader.loadFromPath(getView(viewId), path);
        return this;
    }

    /**
     * 加载本地文件图片
     */
    public GmMcViewHolder loadFromFile(int viewId, File file) {
        ImageView view = getView(viewId);
        if (view != null) {
            GmMcImageLoader.loadFromFile(view, file);
        }
        return this;
    }

    /**
     * 加载资源图片
     */
    public GmMcViewHolder loadFromResId(int viewId, Integer resId) {
        ImageView view = getView(viewId);
        if (view != null) {
            GmMcImageLoader.loadFromResId(view, resId);
        }
        return this;
    }

    /**
     * 加载资源GIF图片
     */
    public GmMcViewHolder loadGifFromResId(int viewId, Integer resId) {
        ImageView view = getView(viewId);
        if (view != null) {
            GmMcImageLoader.loadGifFromResId(view, resId);
        }
        return this;
    }

    public GmMcViewHolder loadGifFromResId(Context context, int viewId, Integer resId) {
        // Uses the given context rather than the view's, and passes the view without a null check.
        GmMcImageLoader.loadGifFromResId(context, getView(viewId), resId);
        return this;
    }

    /**
     * 加载二进制图片
     */
    public GmMcViewHolder loadFromBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        if (view != null) {
            GmMcImageLoader.loadFromBitmap(view, bitmap);
        }
        return this;
    }

    /**
     * 加载本地路径或者资源id加载图片，本地路径优先
     */
    public GmMcViewHolder loadFromPathOrResIdAsCircle(int viewId, String path, Integer resId) {
        // The loader gets this view without a null check.
        ImageView view = getView(viewId);

        // A path that StringUtil.notEmpty accepts wins; otherwise the resource id is loaded, each
        // with the loader's boolean flag set to true.
        if (StringUtil.notEmpty(path)) {
            /* 优先加载本地图片 */
            GmMcImageLoader.loadFromPath(view, path, true);
        } else {
            GmMcImageLoader.loadFromResId(view, resId, true);
        }
        return this;
    }

    public GmMcViewHolder clearImageView(int viewId) {
        ImageView view = getView(viewId);
        // Passes the view to the loader even if it was not found.
        GmMcImageLoader.clearImageView(view);
        return this;
    }

    public GmMcViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public GmMcViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;

    }

    public GmMcViewHolder setOnClickListener(int viewId, View.OnClickListener listener, boolean is_show) {
        // When is_show is false nothing changes: an earlier listener stays attached rather than
        // being cleared.
        if (is_show) {
            View view = getView(viewId);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
        return this;
    }

    public GmMcViewHolder setGone(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            // false maps to GONE, so the view takes no layout space; true maps to VISIBLE.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 在显示与隐藏(GONE)之间切换
     */
    public GmMcViewHolder toggleGone(int viewId) {
        View view = getView(viewId);
        // INVISIBLE and GONE both become VISIBLE; VISIBLE becomes GONE. The id must exist.
        if (view.getVisibility() == View.VISIBLE) {
            this.setGone(viewId, false);
        } else {
            this.setGone(viewId, true);
        }
        return this;
    }

    public GmMcViewHolder setImageLevel(int viewId, int level) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageLevel(level);
        }
        return this;
    }

    public GmMcViewHolder setImageLevelIfMatch(int viewId, int level, boolean is_show) {
        if (is_show) {
            this.setImageLevel(viewId, level);
        }

        return this;
    }

    public GmMcViewHolder setImageResourceIfMatch(int viewId, int resId, boolean is_show) {
        if (is_show) {
            ImageView view = getView(viewId);
            if (view != null) {
                view.setImageResource(resId);
            }
        }
        return this;
    }

    /**
     * 设置ViewPager的适配器
     */
    public GmMcViewHolder setPagerAdapter(int viewId, PagerAdapter adapter) {
        ViewPager viewPager = getView(viewId);
        // The id must name an existing ViewPager; there is no null check.
        viewPager.setAdapter(adapter);
        return this;
    }

    public GmMcViewHolder setOffscreenPageLimit(int viewId, int nPageCnt) {
        ViewPager viewPager = getView(viewId);
        viewPager.setOffscreenPageLimit(nPageCnt);
        return this;
    }

    public GmMcViewHolder setCurrentItem(int viewId, int position, int nItemCount, boolean smoothScroll) {
        // Moves only when position is below nItemCount: with 3 items, position 2 is applied and
        // position 3 is ignored. A negative position passes this check and goes to the ViewPager.
        if (position < nItemCount) {
            ViewPager viewPager = getView(viewId);
            viewPager.setCurrentItem(position, smoothScroll);
        }
        return this;
    }

    public GmMcViewHolder setTextIfMatch(int viewId, CharSequence text, boolean is_show) {
        if (is_show) {
            this.setText(viewId, text);
        }

        return this;
    }

    public GmMcViewHolder setTextIfMatchOrElse(int viewId, CharSequence text, CharSequence elseText,
                                               boolean is_show) {
        if (is_show) {
            this.setText(viewId, text);
        } else {
            this.setText(viewId, elseText);
        }

        return this;
    }

    public GmMcViewHolder setTextColor(int viewId, int nTextColor) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextColor(nTextColor);
        }
        return this;
    }

    public GmMcViewHolder setTextSize(int viewId, float fTextSize) {
        TextView view = getView(viewId);
        if (view != null) {
            // Size is taken as raw pixels, not sp, so 24f gives 24 px whatever the screen density
            // or font scale.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);
        }
        return this;
    }

    public GmMcViewHolder setTextColorIfMatch(int viewId, int nTextColor, boolean is_show) {
        if (is_show) {
            this.setTextColor(viewId, nTextColor);
        }
        return this;
    }

    public GmMcViewHolder setTextColorIfMatchOrElse(int viewId, int nTextColor, int nElseTextColor,
                                                    boolean is_show) {
        if (is_show) {
            this.setTextColor(viewId, nTextColor);
        } else {
            this.setTextColor(viewId, nElseTextColor);
        }

        return this;
    }


    public GmMcViewHolder setMovementMethod(int viewId, MovementMethod mothod) {
        TextView view = getView(viewId);
        // No null check; the id must name a TextView.
        view.setMovementMethod(mothod);
        return this;
    }

    public GmMcViewHolder setClickable(int viewId, boolean bClickable) {
        View view = getView(viewId);
        view.setClickable(bClickable);
        return this;
    }

    public GmMcViewHolder setRootClickable(boolean bClickable) {
        View view = getRootView();
        // Acts on the root, so the holder must have a non-null root.
        view.setClickable(bClickable);
        return this;
    }

    public GmMcViewHolder addOnClickListenerIfMatch(int viewId, View.OnClickListener listener, boolean bAdd) {
        View view = getView(viewId);
        // With bAdd true the view is made clickable and given the listener; with false only
        // clickability is turned off and any listener already set stays attached.
        if (bAdd) {
            view.setClickable(true);
            view.setOnClickListener(listener);
        } else {
            view.setClickable(false);
        }
        return this;
    }

    public GmMcViewHolder setChecked(int viewId, boolean ischecked) {
        // Casts to Switch, so a CheckBox id here fails the cast; setCheckBoxChecked covers that
        // case.
        Switch view = getView(viewId);
        if (view != null) {
            view.setChecked(ischecked);
        }
        return this;
    }

    public GmMcViewHolder setCheckBoxChecked(int viewId, boolean isChecked) {
        CheckBox view = getView(viewId);
        if (view != null) {
            view.setChecked(isChecked);
        }
        return this;
    }

    public GmMcViewHolder setSelected(int viewId, boolean selected) {
        View view = getView(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    public boolean getVisible(int viewId) {
        // Returns false for a missing view as well as for INVISIBLE and GONE.
        boolean visible = false;
        View view = getView(viewId);
        if (view != null) {
            visible = view.getVisibility() == View.VISIBLE;
        }

        return visible;
    }

    public GmMcViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public GmMcViewHolder setButtonText(int viewId, CharSequence text) {
        Button view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public GmMcViewHolder setSelection(int viewId, int position) {
        EditText view = getView(viewId);
        // The id must name an EditText, and the position must lie within its text length or the
        // framework throws IndexOutOfBoundsException.
        view.setSelection(position);
        return this;
    }

    public GmMcViewHolder setSelection(int viewId, int nStart, int nStop) {
        EditText view = getView(viewId);
        view.setSelection(nStart, nStop);
        return this;
    }

    public GmMcViewHolder setPadding(int viewId, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        View view = getView(viewId);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return this;
    }

    public GmMcViewHolder setSelectionIfMatch(int viewId, int position,
                                              boolean is_show) {
        if (is_show) {
            // Applies only when is_show is true and shares the precondition of setSelection.
            this.setSelection(viewId, position);
        }

        return this;
    }

    public GmMcViewHolder setSelectionIfMatch(int viewId, int nStart, int nStop, boolean is_show) {
        if (is_show) {
            this.setSelection(viewId, nStart, nStop);
        }

        return this;
    }

    public GmMcViewHolder setBackgroundLevel(int viewId, int level) {
        // The view must exist, but a missing background is skipped; the level selects a drawable
        // state, as level-list drawables use it.
        Drawable background = getView(viewId).getBackground();
        if (background != null)
            background.setLevel(level);
        return this;
    }

    public GmMcViewHolder setBackgroundResourceForce(int viewId, int resid) {
        // Logs the resource id in decimal and hexadecimal before it is applied.
        GULog.i("cjc", "setBackgroundResourceForce activity_id: " + resid + ", hexValue: " + Integer.toHexString(resid));
        View view = getView(viewId);
        if (view != null) {
            // Always sets the real background, even on an ImageView, unlike setBackgroundResource
            // below.
            view.setBackgroundResource(resid);
        }
        return this;
    }

    public GmMcViewHolder setBackgroundResource(int viewId, int resid) {
        GULog.i("cjc", "setBackgroundResource activity_id: " + resid + ", hexValue: " + Integer.toHexString(resid));
        View view = getView(viewId);
        if (null != view) {
            try {
                // For an ImageView the resource is loaded as the image content through the loader
                // with FIT_XY stretching, not as its background.
                if (view instanceof ImageView) {
                    GULog.i("cjc", "setBackgroundResource is imageview");
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    GmMcImageLoader.loadFromResId((ImageView) view, resid);
                } else {
                    view.setBackgroundResource(resid);
                }
            } catch (Resources.NotFoundException e) {
                GULog.i("cjc", "setBackgroundResource 无效的资源ID");
            }
        }
        return this;
    }

    public GmMcViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public GmMcViewHolder setProgressDrawable(int viewId, Drawable d) {
        // Casts to ProgressBar; a missing view is skipped.
        ProgressBar progressbar = getView(viewId);
        if (progressbar != null) {
            progressbar.setProgressDrawable(d);
        }
        return this;
    }

    public GmMcViewHolder setHint(int viewId, CharSequence cs) {
        // No null check; the id must name an EditText.
        EditText view = getView(viewId);
        view.setHint(cs);
        return this;
    }

    public GmMcViewHolder setViewLayoutParams(int viewId, int nWidthResId, int nHeightResId) {
        View view = getView(viewId);
        // Both ids are dimension resources, converted to whole pixels for the current display.
        int nWidth = view.getResources().getDimensionPixelSize(nWidthResId);
        int nHeight = view.getResources().getDimensionPixelSize(nHeightResId);
        GULog.i("GmMcViewHolder", "setViewLayoutParams nWidth: " + nWidth + ", nHeight: " + nHeight);
        // The view must already have layout params, as a view added to a parent does, since they
        // are edited in place.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // setLayoutParams runs only when a size differs, so an unchanged size causes no new layout
        // request.
        if (params.height != nHeight || params.width != nWidth) {
            params.width = nWidth;
            params.height = nHeight;
            view.setLayoutParams(params);
        }
        return this;
    }

    public GmMcViewHolder setViewLayoutParamsWidth(int viewId, int nWidthResId) {
        View view = getView(viewId);
        // Same as setViewLayoutParams but for width only; height is left as it was.
        int nWidth = view.getResources().getDimensionPixelSize(nWidthResId);
        GULog.i("GmMcViewHolder", "setViewLayoutParams nWidth: " + nWidth);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width != nWidth) {
            params.width = nWidth;
            view.setLayoutParams(params);
        }
        return this;
    }

    public GmMcViewHolder setViewLayoutParamsHeight(int viewId, int nHeightResId) {
        View view = getView(viewId);
        int nHeight = view.getResources().getDimensionPixelSize(nHeightResId);
        GULog.i("GmMcViewHolder", "setViewLayoutParams  nHeight: " + nHeight);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height != nHeight) {
            // A changed height also resets width to WRAP_CONTENT; if the height already matches,
            // the width stays as it is.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = nHeight;
            view.setLayoutParams(params);
        }
        return this;
    }

    public GmMcViewHolder setOnEditorActionListener(int viewId, TextView.OnEditorActionListener listener) {
        EditText view = getView(viewId);
        // No null check; the id must name an EditText.
        view.setOnEditorActionListener(listener);

        return this;
    }

    public GmMcViewHolder requestFocus(int viewId) {
        View view = getView(viewId);
        // The view must exist; whether it takes focus depends on its focusable settings, which
        // setFocusable and setFocusableInTouchMode change.
        view.requestFocus();

        return this;
    }

    public GmMcViewHolder setFocusable(int viewId, boolean focusable) {
        View view = getView(viewId);
        view.setFocusable(focusable);

        return this;
    }

    public GmMcViewHolder setFocusableInTouchMode(int viewId, boolean focusableInTouchMode) {
        View view = getView(viewId);
        view.setFocusableInTouchMode(focusableInTouchMode);

        return this;
    }

    public GmMcViewHolder setOnSeekBarChangedListener(int viewId, final SeekBar.OnSeekBarChangeListener listener) {
        SeekBar seekBar = getView(viewId);
        // The id must name an existing SeekBar.
        seekBar.setOnSeekBarChangeListener(listener);

        return this;
    }

    public GmMcViewHolder setTextColorResource(int viewId, int resId) {
        // Resolves the color through the root's context, so the root must be non-null; a missing
        // text view is then skipped by setTextColor.
        setTextColor(viewId, ContextCompat.getColor(mRootView.getContext(), resId));

        return this;
    }
}

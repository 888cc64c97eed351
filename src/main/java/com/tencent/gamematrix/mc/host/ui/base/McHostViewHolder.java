/*
 * Wraps one root view and caches child lookups by id, so repeated access to the same child skips
 * the tree search. Each setter fetches its target through getView, casts it to the widget type it
 * needs, applies one change and returns the holder so calls can be chained. The IfMatch variants
 * apply the change only when their boolean argument is true. The OrElse variants choose between
 * two values on that argument. Instances come either from an existing view or from inflating a
 * layout with no parent.
 */
package com.tencent.gamematrix.mc.host.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.MovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class McHostViewHolder {

    /**
     * Lazily filled map from view id to the view found under the root; entries are never removed.
     * An id that is not found stores null, which get cannot tell apart from a missing key, so that
     * id is searched for again on every call.
     */
    private final SparseArray<View> views;
    private View                    mRootView;

    public static McHostViewHolder createFromView(View view){
        return new McHostViewHolder(view);
    }

    public static McHostViewHolder createFromId(Context context, @LayoutRes int rootId) {
        // Inflates with a null parent, so the layout's root is attached to nothing and its layout
        // params are not resolved against a container.
        return new McHostViewHolder(LayoutInflater.from(context).inflate(rootId, null));
    }

    public McHostViewHolder(View view) {
        views = new SparseArray<>();
        mRootView = view;
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * The cast is unchecked, so asking for the wrong widget type fails with ClassCastException
     * where the caller assigns the result, not here; an id absent from the root's tree returns
     * null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = mRootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Short alias for getView with the same caching and the same unchecked cast.
     */
    public <V extends View> V $(@IdRes int id) {
        return getView(id);
    }

    public McHostViewHolder setOnCheckedChangeListener(@IdRes int viewId, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        CompoundButton view =  getView(viewId);
        // A missing id is skipped silently here, while most other setters dereference the view
        // directly and require the id to exist.
        if (null != view) {
            view.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        return this;
    }

    public McHostViewHolder setEnable(@IdRes int viewId, boolean value) {
        View view = getView(viewId);
        // No null check, so the id must exist under the root or a NullPointerException is thrown.
        view.setEnabled(value);
        return this;
    }

    public McHostViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        // The hidden state is INVISIBLE, which keeps the view's layout space, unlike setGone.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public McHostViewHolder setTag(@IdRes int viewId, Object obj) {
        getView(viewId).setTag(obj);
        return this;
    }

    public McHostViewHolder toggleVisible(@IdRes int viewId) {
        // Only VISIBLE counts as shown: a VISIBLE view becomes INVISIBLE, while an INVISIBLE or
        // GONE view becomes VISIBLE.
        if (getView(viewId).getVisibility() == View.VISIBLE) {
            setVisible(viewId, false);
        } else {
            setVisible(viewId, true);
        }
        return this;
    }

    public McHostViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public McHostViewHolder setOnLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public McHostViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener, boolean isBind) {
        // When isBind is false, nothing is looked up and any listener already on the view stays in
        // place.
        if (isBind) {
            View view = getView(viewId);
            view.setOnClickListener(listener);
        }
        return this;
    }

    public McHostViewHolder setGone(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        // The hidden state is GONE, so the view gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public McHostViewHolder toggleGone(@IdRes int viewId) {
        // Switches between VISIBLE and GONE; a view that is currently INVISIBLE becomes VISIBLE.
        if (getView(viewId).getVisibility() == View.VISIBLE) {
            setGone(viewId, false);
        } else {
            setGone(viewId, true);
        }
        return this;
    }

    public McHostViewHolder setImageLevel(@IdRes int viewId, int level) {
        ImageView imageView = getView(viewId);
        // The level picks a state on the image's drawable, for example an entry of a level-list
        // drawable.
        imageView.setImageLevel(level);
        return this;
    }

    public McHostViewHolder setImageLevelIfMatch(@IdRes int viewId, int level, boolean flag) {
        if (flag) {
            setImageLevel(viewId, level);
        }
        return this;
    }

    public McHostViewHolder setImageResourceIfMatch(@IdRes int viewId, @DrawableRes int resId, boolean flag){
        if (flag) {
            ImageView imageView = getView(viewId);
            imageView.setImageResource(resId);
        }
        return this;
    }

    public McHostViewHolder setPagerAdapter(@IdRes int viewId, PagerAdapter pagerAdapter) {
        ViewPager pager = getView(viewId);
        pager.setAdapter(pagerAdapter);
        return this;
    }

    public McHostViewHolder setOffscreenPageLimit(@IdRes int viewId, int limit) {
        ViewPager pager = getView(viewId);
        pager.setOffscreenPageLimit(limit);
        return this;
    }

    public McHostViewHolder setCurrentItem(@IdRes int viewId, int currentItem, int count, boolean smoothScroll) {
        // Writes only when currentItem is below count, so currentItem 3 with count 3 leaves the
        // pager unchanged; negative indexes are not filtered here.
        if (currentItem < count) {
            ViewPager pager = getView(viewId);
            pager.setCurrentItem(currentItem, smoothScroll);
        }
        return this;
    }

    public McHostViewHolder setTextIfMatch(@IdRes int viewId, CharSequence value, boolean record) {
        if (record) {
            setText(viewId, value);
        }
        return this;
    }

    /**
     * Always writes one of the two values, so the text never keeps its previous content.
     */
    public McHostViewHolder setTextIfMatchOrElse(@IdRes int viewId, CharSequence value, CharSequence elseValue, boolean record) {
        if (record) {
            setText(viewId, value);
        } else {
            setText(viewId, elseValue);
        }
        return this;
    }

    public McHostViewHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public McHostViewHolder setTextColorIfMatch(@IdRes int viewId, @ColorInt int color, boolean record){
        if (record) {
            setTextColor(viewId, color);
        }
        return this;
    }

    /**
     * Same pattern as the text variant: one of the two colors is always applied.
     */
    public McHostViewHolder setTextColorIfMatchOrElse(@IdRes int viewId, @ColorInt int color,
                                               int elseColor, boolean record) {
        if (record) {
            setTextColor(viewId, color);
        } else {
            setTextColor(viewId, elseColor);
        }
        return this;
    }

    public McHostViewHolder setMovementMethod(@IdRes int viewId, MovementMethod movementMethod) {
        TextView view = getView(viewId);
        view.setMovementMethod(movementMethod);
        return this;
    }

    public McHostViewHolder setClickable(@IdRes int viewId, boolean isBind) {
        View view = getView(viewId);
        view.setClickable(isBind);
        return this;
    }

    public McHostViewHolder setRootClickable(boolean isBind) {
        // Acts on the root directly and bypasses the id cache.
        getRootView().setClickable(isBind);
        return this;
    }

    public McHostViewHolder addOnClickListenerIfMatch(@IdRes int viewId, View.OnClickListener listener, boolean isBind) {
        // The lookup happens before the flag check, so the id must exist even when isBind is
        // false; in that case only clickable is cleared, and an existing listener remains
        // attached.
        View view = getView(viewId);
        if (isBind) {
            view.setClickable(true);
            view.setOnClickListener(listener);
        } else {
            view.setClickable(false);
        }
        return this;
    }

    public McHostViewHolder setChecked(@IdRes int viewId, boolean checked) {
        // The target is cast to Switch, so other compound buttons with this id fail the cast.
        Switch view =  getView(viewId);
        if (null != view) {
            view.setChecked(checked);
        }
        return this;
    }

    public McHostViewHolder setSelected(@IdRes int viewId, boolean selected) {
        View view = getView(viewId);
        if (null != view) {
            view.setSelected(selected);
        }
        return this;
    }

    public McHostViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public McHostViewHolder setSelection(@IdRes int viewId, int selection) {
        EditText view = getView(viewId);
        view.setSelection(selection);
        return this;
    }

    public McHostViewHolder setSelection(@IdRes int viewId, int start, int stop) {
        EditText view = getView(viewId);
        view.setSelection(start, stop);
        return this;
    }

    public McHostViewHolder setSelectionIfMatch(@IdRes int viewId, int selection, boolean isOk) {
        if (isOk) {
            setSelection(viewId, selection);
        }
        return this;
    }

    public McHostViewHolder setSelectionIfMatch(@IdRes int viewId, int start, int stop, boolean isOk) {
        if (isOk) {
            setSelection(viewId, start, stop);
        }
        return this;
    }

    public McHostViewHolder setBackgroundLevel(@IdRes int viewId, int level) {
        View view = getView(viewId);
        Drawable background = view.getBackground();
        // Views without a background are skipped instead of throwing.
        if (background != null) {
            background.setLevel(level);
        }
        return this;
    }

    public McHostViewHolder setBackgroundResource(@IdRes int viewId, @DrawableRes int backgroundRes){
        View view = getView(viewId);
        if (null != view) {
            view.setBackgroundResource(backgroundRes);
        }
        return this;
    }

    public McHostViewHolder setBackgroundColor(@IdRes int viewId, @ColorInt int backgroundColor){
        View view = getView(viewId);
        if (null != view) {
            view.setBackgroundColor(backgroundColor);
        }
        return this;
    }

    public McHostViewHolder setHint(@IdRes int autoCompleteTextViewId, CharSequence hint) {
        // Cast to EditText despite the parameter name, so any EditText id works.
        EditText     autoCompleteTextView = getView(autoCompleteTextViewId);
        autoCompleteTextView.setHint(hint);
        return this;
    }

    public McHostViewHolder setOnEditorActionListener(@IdRes int autoCompleteTextViewId, TextView.OnEditorActionListener onEditorActionListener) {
        ((EditText)getView(autoCompleteTextViewId)).setOnEditorActionListener(onEditorActionListener);
        return this;
    }

    public McHostViewHolder requestFocus(@IdRes int autoCompleteTextViewId) {
        View view = getView(autoCompleteTextViewId);
        view.requestFocus();
        return this;
    }

    public McHostViewHolder setFocusable(@IdRes int autoCompleteTextViewId, boolean focusable) {
        View view = getView(autoCompleteTextViewId);
        view.setFocusable(focusable);
        return this;
    }

    public McHostViewHolder setFocusableInTouchMode(@IdRes int autoCompleteTextViewId, boolean focusable) {
        View view = getView(autoCompleteTextViewId);
        view.setFocusableInTouchMode(focusable);
        return this;
    }

    public McHostViewHolder setOnSeekBarChangedListener(@IdRes int autoCompleteTextViewId, final SeekBar.OnSeekBarChangeListener listener) {
        // The id must refer to a SeekBar despite the parameter name.
        SeekBar autoCompleteTextView = getView(autoCompleteTextViewId);
        autoCompleteTextView.setOnSeekBarChangeListener(listener);
        return this;
    }

    public McHostViewHolder setTextColorResource(int viewId, int colorRes) {
        // Resolves the color resource through the root view's context, then delegates to
        // setTextColor, which applies the color and lets the call chain continue.
        setTextColor(viewId, ContextCompat.getColor(mRootView.getContext(), colorRes));
        return this;
    }
}

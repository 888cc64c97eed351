/*
 * Custom toolbar that inflates layout_common_toolbar into itself and reads its styled attributes
 * into fields before looking up child views. Those children are a title TextView and a navigation
 * container. The navigation container is hidden (INVISIBLE) when disabled by attribute and is
 * wired to the same click listener as the Toolbar's own navigation button. setMainTitle blanks the
 * built-in Toolbar title and writes into the custom title view instead. Getters expose the
 * right-side container and two menu image views to callers.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tencent.gamematrix.mc.app.R;

/**
 * 标题栏，包含导航按钮和标题
 */

public class GmMcCommonToolbar extends Toolbar {

    private static final String TAG = "CommonToolbar";
    public static final int STYLE_DEFAULT = 0;
    private ImageView mMenuItem1;
    private ImageView mMenuItem2;
    private LinearLayout mRightLinearLayout;
    private Context mContext;
    private String mButtonName;
    private TextView mTitle;
    private String mTitleName;
    private LinearLayout mLinearLayout;
    private AttributeSet mAttrs;

    private boolean mEnableNav = true;
    private boolean mEnableButton = false;
    private boolean mEnableMore = false;
    private boolean mEnableAdd = false;
    private boolean mEnableTwoImage = false;
    private boolean mEnableOneImage = false;
    private int mOneImageSrc;
    private View mRootView;

    public GmMcCommonToolbar(Context context) {
        this(context, null);
    }

    public GmMcCommonToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GmMcCommonToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.mAttrs = attrs;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With this as root, inflate attaches the layout to the toolbar and returns the toolbar
        // itself, so mRootView is this view.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_common_toolbar, this);
        // Must run before the lookups below, which read mTitleName and mEnableNav.
        intAttrs(context, attrs);

        // 标题
        mTitle = mRootView.findViewById(R.id.toolbar_title);
        mTitle.setText(mTitleName);

        // 导航按钮
        mLinearLayout = mRootView.findViewById(R.id.toolbar_navigation);
        if (!mEnableNav) {
            // INVISIBLE rather than GONE keeps the container's space, so the title does not shift.
            mLinearLayout.setVisibility(INVISIBLE);
        }
    }

    private void intAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GmMcCommonToolbar);
        // Indexes are positions in the GmMcCommonToolbar styleable array. A missing string
        // attribute gives null, and mOneImageSrc is -1 when no image is set.
        mTitleName = typedArray.getString(8);
        mButtonName = typedArray.getString(0);
        mEnableNav = typedArray.getBoolean(4, true);
        mEnableButton = typedArray.getBoolean(2, false);
        mEnableMore = typedArray.getBoolean(3, false);
        mEnableAdd = typedArray.getBoolean(1, false);
        mEnableTwoImage = typedArray.getBoolean(6, false);
        mEnableOneImage = typedArray.getBoolean(5, false);
        mOneImageSrc = typedArray.getResourceId(7, -1);
        typedArray.recycle();
    }

    public void setNavgationImage(int srdId) {
        // The icon view is looked up on every call rather than cached.
        ImageView titleNavIcon = mRootView.findViewById(R.id.toolbar_navigation_icon);
        titleNavIcon.setImageResource(srdId);
    }

    public void setToolbarStyle(int type) {
        // Only the default branch exists, so every type value hides the right-side container if it
        // has been set.
        switch (type) {
            default:
                if (mRightLinearLayout != null) {
                    mRightLinearLayout.setVisibility(GONE);
                }

        }
    }

    public LinearLayout getRightLinearLayout() {
        return mRightLinearLayout;
    }

    public ImageView getMenuItem1() {
        return mMenuItem1;
    }

    public ImageView getMenuItem2() {
        return mMenuItem2;
    }

    public View getMoreView() {
        return mRightLinearLayout;
    }


    private int getActionBarSize() {
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray values = mContext.getTheme().obtainStyledAttributes(attrs);
        // Get the actionBarSize attribute
        int actionBarSize = (int) values.getDimension(0, 0);
        values.recycle();
        return actionBarSize;
    }

    public void setTopBarBackground(Drawable background) {
        setBackground(background);
    }

    public void setMainTitle(String text) {
        // The built-in title gets a single space so the visible text comes only from mTitle.
        this.setTitle(" ");
        mTitle.setText(text);
    }

    public void setMainTitleStyle(int style) {
        // Passing the current typeface keeps the font family and changes only the style (bold,
        // italic).
        mTitle.setTypeface(mTitle.getTypeface(), style);
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        super.setNavigationOnClickListener(listener);
        // Guards calls made before initView has found the navigation container.
        if (mLinearLayout == null) {
            return;
        }
        // A null listener is passed to super but not to the container, so the container keeps any
        // listener it already had.
        if (listener != null) {
            mLinearLayout.setOnClickListener(listener);
        }
    }

    public GmMcCommonToolbar setNavigationVisible(boolean visible) {
        if (mLinearLayout != null) {
            mLinearLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        // Returns this so calls can be chained.
        return this;
    }

}

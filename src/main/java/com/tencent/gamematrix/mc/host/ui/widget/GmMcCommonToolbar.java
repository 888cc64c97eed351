/*
 * Toolbar with a custom layout that holds a back area and a centred title, set up from XML
 * attributes. initView reads the attributes first, then finds the views, applies the title and
 * hides the back area when navigation is turned off. The public setters change the title text and
 * style, the background and the navigation icon. Navigation clicks are forwarded to both the
 * Toolbar button and the custom back area.
 */
package com.tencent.gamematrix.mc.host.ui.widget;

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

import com.tencent.gamematrix.mc.host.R;

/**
 * 自定义标题栏
 */
public class GmMcCommonToolbar extends Toolbar {

    /**
     * Meant to be passed to setToolbarStyle, which hides the right area whatever value it gets.
     */
    public static final int STYLE_DEFAULT = 0;

    /**设置标题*/
    private TextView mTitle;
    /**标题内容*/
    private String mTitleName;



    private boolean mEnableNav = true;
    private boolean mEnableButton = false;
    private boolean mEnableMore = false;
    private boolean mEnableAdd = false;
    private boolean mEnableTwoImage = false;
    /** 只显示一个Image*/
    private boolean mEnableOneImage = false;
    private int mOneImageSrc;



    /**按钮右边显示两个Image*/
    private ImageView mMenuItem1;
    private ImageView mMenuItem2;



    /**toolBar的布局*/
    private View mRootView;
    private LinearLayout mLinearLayout;
    private LinearLayout mRightLinearLayout;
    private AttributeSet mAttrs;
    private Context mContext;
    private String mButtonName;


    private static final String TAG = "CommonToolbar";


    public GmMcCommonToolbar(Context context) {
        this(context, null);
    }


    public GmMcCommonToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public GmMcCommonToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mAttrs = attrs;
        initView(context, attrs);
    }


    /**初始化View*/
    private void initView(Context context, AttributeSet attrs) {
        // The layout is inflated with this toolbar as its parent, so its views become direct
        // children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.host_layout_common_toolbar, GmMcCommonToolbar.this);
        // This must run before the lines below, because mTitleName and mEnableNav are only filled
        // in here.
        intAttrs(context, attrs);
        mTitle = mRootView.findViewById(R.id.toolbar_title);
        mTitle.setText(mTitleName);
        mLinearLayout = mRootView.findViewById(R.id.toolbar_navigation);
        if (!mEnableNav) { // 关闭导航时隐藏返回按钮，但仍占位
            mLinearLayout.setVisibility(View.INVISIBLE);
        }

    }


    /**自定义属性的初始化工作*/
    private void intAttrs(Context context, AttributeSet attrs) {
        // Null attrs, as from the one-argument constructor, give every default below. Values are
        // read by position in the styleable array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GmMcCommonToolbar);
        mTitleName = typedArray.getString(8);
        mButtonName = typedArray.getString(0);
        mEnableNav = typedArray.getBoolean(4, true);
        mEnableButton = typedArray.getBoolean(2, false);
        mEnableMore = typedArray.getBoolean(3, false);
        mEnableAdd = typedArray.getBoolean(1, false);
        mEnableTwoImage = typedArray.getBoolean(6, false);
        mEnableOneImage = typedArray.getBoolean(5, false);
        // -1 marks that no single-image source was given.
        mOneImageSrc = typedArray.getResourceId(7, -1);
        typedArray.recycle();
    }


    /**
     * The icon view is looked up on each call, so toolbar_navigation_icon must exist in the
     * inflated layout.
     */
    public void setNavgationImage (int srdId) {
        ImageView mImageView = mRootView.findViewById(R.id.toolbar_navigation_icon);
        mImageView.setImageResource(srdId);
    }



    /**设置右边区域的style，目前任何style都隐藏右边区域*/
    public void setToolbarStyle(int style) {
        // Any style value hides the right area, and a null area is skipped.
        if (mRightLinearLayout != null) {
            mRightLinearLayout.setVisibility(GONE);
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
        TypedArray actionbarSizeTypedArray = mContext.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarHeight = (int) actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        return actionBarHeight;
    }


    /**设置背景
     * @param backgroundDrawable 背景图
     * */
    public void setTopBarBackground(Drawable backgroundDrawable) {
        setBackground(backgroundDrawable);
    }


    /**设置中间的标题*/
    public void setMainTitle (String titleValue) {
        // A blank platform title stops the Toolbar from drawing its own title beside the custom
        // one.
        setTitle(" ");//目的是去除默认的Title,才好自定义Title
        mTitle.setText(titleValue);
    }


    /**设置Toolbar中间标题风格样式*/
    public void setMainTitleStyle (int style) {
        // Keeps the current font family and applies a Typeface style such as Typeface.BOLD.
        mTitle.setTypeface(mTitle.getTypeface(), style);
    }


    /**
     * Both the platform navigation button and the custom back area get the listener. A null
     * listener clears only the platform one.
     */
    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        super.setNavigationOnClickListener(listener);
        if (mLinearLayout != null && listener != null) {
            mLinearLayout.setOnClickListener(listener);
        }
    }


    /**
     * Hiding uses INVISIBLE, so the back area keeps its space. Returning this allows chained
     * calls.
     */
    public GmMcCommonToolbar setNavigationVisible(boolean visible) {
        if (mLinearLayout != null) {
            mLinearLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        return this;
    }
}

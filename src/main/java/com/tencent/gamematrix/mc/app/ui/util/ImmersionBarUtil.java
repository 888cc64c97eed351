/*
 * Applies edge-to-edge styling to a ShadowActivity's window: a transparent status bar, dark status
 * icons, a hidden navigation bar, title bars padded below the status bar, a toolbar background
 * stretched over both bars, and content resizing for the soft keyboard. The create factories
 * capture the activity's resources and window once. Several methods replace the decor view's
 * visibility flags as a whole, so the order of calls decides which flags remain.
 */
package com.tencent.gamematrix.mc.app.ui.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tencent.shadow.core.runtime.ShadowActivity;

public class ImmersionBarUtil  {

    private static final String TAG = "ImmersionBarUtil";

    private Resources mResource;

    private Window mWindow;
    /**
     * 当前Activity对象
     */
    private ShadowActivity mActivity;

    private ViewGroup mDecorView;

    private ViewGroup mContentView;

    private String mImmersionBarName;

    private String mActivityName;

    private String mFragmentName;

    /**
     * Unlike the fragment constructors, this one has no null check, so a null activity fails at
     * getResources.
     */
    private ImmersionBarUtil(ShadowActivity activity) {
        this.mActivity = activity;
        mResource = activity.getResources();
        mWindow = mActivity.getWindow();
        mActivityName = activity.toString();
        mImmersionBarName = mActivityName;
    }

    private ImmersionBarUtil(Fragment fragment) {
        // The fragment's activity must be a ShadowActivity; a detached fragment gives null, which
        // the next constructor rejects.
        this((ShadowActivity) fragment.getActivity(),fragment);
    }

    private ImmersionBarUtil(ShadowActivity activity,Fragment fragment){
        if(activity==null)throw new IllegalArgumentException("Activity不能为空!!!");
        this.mActivity = activity;
        mResource = activity.getResources();
        mWindow = mActivity.getWindow();
        mActivityName = mActivity.toString();
        mFragmentName = mActivityName+"_AND_"+fragment.toString();
        mImmersionBarName = mFragmentName;
    }


    public static ImmersionBarUtil create(ShadowActivity activity){
        return new ImmersionBarUtil(activity);
    }
    public static ImmersionBarUtil create(Fragment fragment){
        return new ImmersionBarUtil(fragment);
    }
    public static ImmersionBarUtil create(ShadowActivity activity,Fragment fragment){
        return new ImmersionBarUtil(activity,fragment);
    }


    /**
     * 设置状态栏全透明
     */
    public void setTranslucentStatus(boolean isRelText) {
        // From Lollipop on, the window draws its own bar background in a transparent colour and
        // lays out behind the status bar; KitKat only has the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);                        //清除透明状态栏标记
            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE); //稳定布局
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);                //由窗口绘制系统栏背景
            mWindow.setStatusBarColor(Color.TRANSPARENT);                                                  //状态栏设置为全透明
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏,在Activity的顶部隐藏，即显示全屏。
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setImmersiveStatusBar(isRelText);
    }

    /**
     * 设置状态栏图标黑色
     */
    public void setImmersiveStatusBar(boolean isBlack){
        if(isBlack){
            // setSystemUiVisibility replaces the whole flag set, so LAYOUT_STABLE is dropped here;
            // the light status bar flag takes effect only from Android 6.0.
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 隐藏虚拟按钮
     */
    public void hideNavigationBarStatusBar(boolean isRelText){
        if (isRelText){
            NavigationBarUtil.hideNavigationBar(mWindow);
            // 在Android5.0以上的版本中,仍旧存在一段灰条(状态栏和导航栏)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                mWindow.setStatusBarColor(Color.TRANSPARENT);          //设置状态栏透明
                mWindow.setNavigationBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 设置toolBar背景，toolBar是否支持取决于 titleBarBg 设置
     */
    public void setToolBarBackGround(View view,int reSourceId){
        // Example: a 168 px action bar plus a 72 px status bar scales the image to 240 px tall,
        // keeping its own width.
        int actionBarStateBatHeight = getActionBarSize()+ getStateBatSize();
        // decodeResource returns null for a resource that is not a bitmap, and createScaledBitmap
        // rejects a zero height.
        Bitmap bitmap = BitmapFactory.decodeResource(mResource, reSourceId);
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth(),actionBarStateBatHeight,true);

        Drawable drawable = new BitmapDrawable(mResource,bmp);
        view.setBackground(drawable);
    }



    /** 获取状态条高度 **/
    public int getStateBatSize() {
        int result = 0;
        // Looks up the platform dimension by name and returns 0 when the platform does not define
        // it.
        int resourceId = mResource.getIdentifier("status_bar_height", "dimen","android");
        if (resourceId > 0) {
            result = mResource.getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /** 获取ActionBar高度 **/
    public int getActionBarSize() {
        // Falls back to 0 when the theme sets no actionBarSize; the array is recycled because
        // styled attribute arrays are pooled.
        TypedArray actionbarSizeTypedArray = mActivity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        float h = actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        return (int) h;
    }

    /**
     * 给titleBar设置高度，自适应titleBar高度，及其设置后的高度,
     * 仅4.4以上支持,
     * @param titleView titleBar, 固定高度时增加状态栏高度, 自适应高度时在布局后按实际高度增加; 两种情况都添加状态栏padding
     */
    public void setTitleBarPadding(final View titleView){
        // Each call adds the status bar height again, and the view must already have layout
        // params.
        if(titleView==null)return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            // A wrap or match height is unknown until measured, so the change is posted to run
            // after layout with the measured height.
            if (layoutParams.height == LinearLayout.LayoutParams.WRAP_CONTENT
                    || layoutParams.height == LinearLayout.LayoutParams.MATCH_PARENT) {
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutParams.height = titleView.getHeight() + getStateBatSize();
                        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + getStateBatSize(), titleView.getPaddingRight(),
                                titleView.getPaddingBottom());
                    }
                });
            } else {
                // Example: a fixed 144 px bar with a 72 px status bar becomes 216 px, with 72 px
                // added to its top padding; setPadding requests the layout that applies the new
                // height.
                layoutParams.height = layoutParams.height + getStateBatSize();
                titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + getStateBatSize(), titleView.getPaddingRight(),
                        titleView.getPaddingBottom());
            }
        }
    }

    /**
     * 适配键盘
     */
    public void fitSoftInput() {
        // Each call registers one more global layout listener, which keeps its helper alive.
        new FitsKeyboard(mActivity);
    }


    /**
     * 键盘适配
     */
    private class FitsKeyboard {
        private View mChildOfContent;
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;

        /**
         * Expects the content frame's first child to exist with FrameLayout params; the listener
         * runs on every global layout pass.
         */
        private FitsKeyboard(ShadowActivity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            // usableHeightPrevious starts at 0, so the first pass always resizes; later passes act
            // only when the height changes.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // Both branches give usableHeightNow: a root of 2400 with a visible bottom of 1500
                // gives a difference of 900, above 600, so the height is 2400 − 900 = 1500; a
                // bottom of 2340 gives 60 and a height of 2340.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightNow;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }
        /**
         * 计算View的可视高度
         */
        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            // Uses the bottom edge of the visible frame, so the area above the content, such as
            // the status bar, counts toward the height.
            return (r.bottom);
        }
    }



}

/*
 * Makes an activity's window immersive: it draws the content behind a transparent status bar, can
 * hide the navigation bar, sizes a toolbar's background and padding to include the status bar, and
 * resizes the content when the soft keyboard opens. Instances come only from the create factories.
 * Each constructor captures the activity's Resources and Window, and every later method works
 * through them. The fragment variants get the activity from the fragment and build a name that
 * joins the activity and fragment strings. fitSoftInput attaches a layout listener that keeps
 * resizing the content for as long as the content view exists.
 */
package com.tencent.gamematrix.mc.host.ui.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.tencent.gamematrix.mc.app.ui.util.NavigationBarUtil;

/**
 * <p>沉浸式工具类</p>
 */
public class ImmersionBarUtil {


    private static final String TAG = "ImmersionBarUtil";
    private ViewGroup mContentView;
    private Resources mResource;
    private Activity mActivity;
    private ViewGroup mDecorView;  // decorView 是window中的最顶层view，可以从window中通过getDecorView获取到decorView。

    private String mActivityName;
    private String mFragmentName;
    private String mImmersionBarName;



    /**
     * Stores the window in mWindow, which is declared further down. setTranslucentStatus and
     * hideNavigationBarStatusBar both read it.
     */
    private ImmersionBarUtil(Activity activity) {
        mActivity = activity; // Activity
        mResource = activity.getResources(); // Activity Resources
        mWindow = mActivity.getWindow(); // Activity Window
        mActivityName = activity.toString(); // Activity相关
        mImmersionBarName = mActivityName; // ImmersionBar 命名
    }


    /**
     * A null activity is rejected here. The fragment must be non-null too, because its toString is
     * called.
     */
    private ImmersionBarUtil(Activity activity, Fragment fragment) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity不能为空!!!");
        }


        mActivity = activity; // Activity
        mResource = activity.getResources(); // Activity Resources
        mWindow = mActivity.getWindow(); // Activity Window
        mActivityName = mActivity.toString(); // Activity相关
        mFragmentName = mActivityName + "_AND_" + fragment.toString(); // Fragment 相关
        mImmersionBarName = mFragmentName; // ImmersionBar 命名

    }


    /**
     * getActivity returns null for a fragment that is not attached, and the delegated constructor
     * then throws IllegalArgumentException.
     */
    private ImmersionBarUtil(Fragment fragment) {
        this(fragment.getActivity(), fragment);

    }





    public static ImmersionBarUtil create(Activity activity) {
        return new ImmersionBarUtil(activity);
    }



    public static ImmersionBarUtil create(Fragment fragment) {
        return new ImmersionBarUtil(fragment);
    }


    public static ImmersionBarUtil create(Activity activity, Fragment fragment) {
        return new ImmersionBarUtil(activity, fragment);
    }



    private Window mWindow;

    /**透明状态栏*/
    public void setTranslucentStatus(boolean isDark) {
        // On API 21+ the translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // added, because setStatusBarColor only applies with that flag. The UI flags let the
        // layout extend under the status bar. API 19–20 falls back to the translucent flag, and
        // lower versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 先清除透明的标志
            mWindow.getDecorView().setSystemUiVisibility(option);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 设置状态栏透明
            mWindow.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // setSystemUiVisibility replaces the whole flag set, so when isDark is true this call
        // swaps the flags set above for LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR.
        setImmersiveStatusBar(isDark);
    }



    /**
     * When isDark is false nothing changes. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark status
     * icons, and the platform honours it from API 23.
     */
    public void setImmersiveStatusBar(boolean isDark) {
        if (isDark) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }



    /**隐藏虚拟按键,并将状态栏和导航栏背景设为透明*/
    public void hideNavigationBarStatusBar(boolean isHideNavigationBarStatusBar) {
        if (isHideNavigationBarStatusBar) {
            NavigationBarUtil.hideNavigationBar(mWindow);
            //状态栏和虚拟按键背景透明
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                mWindow.setStatusBarColor(Color.TRANSPARENT);
                mWindow.setNavigationBarColor(Color.TRANSPARENT);
            }
        }

    }




    /**设置状态栏下面有toolBar的背景问题
     * @param view 通常是toolBar
     * @param reSourceId 背景图
     * */
    public void setToolBarBackGround (View view, int reSourceId) {
        // The height is the action bar plus the status bar. For example 168px + 72px gives 240,
        // and the bitmap keeps its own width but is stretched to 240px high.
        int statusBarHeight = getActionBarSize() + getStateBatSize();
        Bitmap bitmap = BitmapFactory.decodeResource(mResource,  reSourceId);
        Bitmap newBitmap = Bitmap.createScaledBitmap(
                bitmap, bitmap.getWidth(), statusBarHeight, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mResource, newBitmap);
        view.setBackground(bitmapDrawable);
    }



    /**
     * 获取状态栏的高度<br>
     */
    public int getStateBatSize() {
        // The status bar height comes from the platform dimen. If that resource is not found, the
        // result is 0.
        int result = 0;
        int resourceId = mResource.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mResource.getDimensionPixelSize(resourceId);
        }
        return result;
    }




    public int getActionBarSize() {
        // If the theme lacks actionBarSize, getDimension returns the default 0. The cast drops any
        // fraction of a pixel.
        TypedArray actionbarSizeTypedArray = mActivity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarHeight =  (int)actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        return actionBarHeight;
    }

    /**给ToolBar高度添加状态栏的高度
     如果高度指定了，则直接在高度上增加statusBar的高度，否则等布局完成后在实际高度上增加；同时paddingTop增加statusBar高度
     * */
    public void setTitleBarPadding(final View view) {

        // A null view is ignored, and below KitKat the method does nothing.
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // WRAP_CONTENT and MATCH_PARENT are negative sentinels, so the status bar height can't
            // be added to them. The code posts the change instead and uses the measured height
            // once layout has run.
            if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    || layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The params object is changed in place. The setPadding call that follows
                        // changes the padding and so requests a new layout.
                        layoutParams.height = view.getHeight() + getStateBatSize();
                        view.setPadding(view.getPaddingLeft(),
                                view.getPaddingTop() + getStateBatSize(),
                                view.getPaddingRight(),
                                view.getPaddingBottom());
                    }
                });
            } else {
                // A fixed height grows by the status bar height, for example 48px + 72px gives
                // 120px. The top padding grows by the same amount, so the toolbar content sits
                // below the bar. Each call adds again, so calling this twice doubles the offset.
                layoutParams.height += getStateBatSize();
                view.setPadding(view.getPaddingLeft(),
                        view.getPaddingTop() + getStateBatSize(),
                        view.getPaddingRight(),
                        view.getPaddingBottom());
            }
        }
    }

    /**
     * Watches global layouts of the content root's first child and sets that child's height to the
     * area the keyboard leaves visible.
     */
    private class FitsKeyboard {
        private View mChildOfContent;
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;


        /**
         * 给 获取mContent的视图树内的变化监听. 这将会导致键盘弹出界面重新布局.
         */
        private FitsKeyboard(Activity activity) {
            // The activity must already have called setContentView, otherwise getChildAt(0)
            // returns null and registering the listener throws.
            FrameLayout content = activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            // The cast holds because a direct child of the FrameLayout content container carries
            // FrameLayout.LayoutParams.
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        /**
         * usableHeightPrevious starts at 0, so the first layout always goes through the resize.
         */
        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // With a 2000px root and a visible bottom of 1200, the difference is 800, which is
                // more than 500, so the keyboard branch runs. Both branches give the same height
                // here: 2000 - 800 = 1200, which equals usableHeightNow.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightNow;
                }
                mChildOfContent.requestLayout();
                // requestLayout triggers another global layout. Storing the height makes that pass
                // see no change, so the resize does not repeat.
                usableHeightPrevious = usableHeightNow;
            }
        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            // The visible display frame excludes the area the keyboard covers, so r.bottom drops
            // when the keyboard shows.
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return r.bottom;
        }

    }


    // 解决软键盘弹出的自适应布局
    public void fitSoftInput () {
        // The listener keeps the new object alive. Each call registers one more listener.
        new FitsKeyboard(this.mActivity);
    }

}

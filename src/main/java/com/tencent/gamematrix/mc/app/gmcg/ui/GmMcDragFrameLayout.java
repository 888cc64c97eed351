/*
 * Hosts a floating button that the user drags around the screen and that snaps to the nearest
 * screen edge. After inflation it adds the button, unless running in the QQ virtual environment. A
 * ViewDragHelper handles touch interception, keeps the drag inside the layout, and animates the
 * settle through computeScroll. On release the button's position picks one of four edges
 * (mDragPos), and that edge then decides the icon, the red-dot placement, the button size and
 * which side the guide-text strip sits on. Two OnceRunnables posted on the button move it between
 * an awake state and a half-transparent idle state, partly slid past the edge after 5 s without
 * interaction. Callers push download progress through setDownloadIcon and guide text through
 * setGameText, and receive taps through DragViewClickListener.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.customview.widget.ViewDragHelper;

import com.jakewharton.rxbinding.view.RxView;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.helper.OnceRunnable;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.image.GmMcImageLoader;
import com.tencent.gamematrix.mc.app.ui.util.GmMcDragViewUtil;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcRingProgressView;
import com.tencent.gamematrix.mc.app.utls.GmMcUtils;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.util.concurrent.TimeUnit;

public class GmMcDragFrameLayout extends FrameLayout {

    private static final String TAG = GmMcDragFrameLayout.class.getSimpleName();

    /**
     * Receives button clicks, long clicks and taps on the text strip; while it is null those
     * events are dropped.
     */
    private DragViewClickListener mDragViewClickListener;

    private WindowManager mWindowManager;
    /**
     * Created lazily by initAndGetDragHelper; while it is null the touch overrides fall back to
     * plain FrameLayout behaviour.
     */
    private ViewDragHelper mViewDragHelper;
    /**
     * There is one red dot per edge, looked up in addDragView; setRedDotShow and setDrawIcon hide
     * all of them before showing at most one, on the current edge.
     */
    public ImageView mLeftRedDot;
    public ImageView mRightRedDot;
    public ImageView mTopRedDot;
    public ImageView mBottomRedDot;
    private ImageView mDragIv;
    private ImageView mDragBgImage;
    /**
     * Root of the inflated button; it is the only child the drag helper captures and the only
     * child onLayout places by hand.
     */
    private View mIvDragView;
    private View mDragBgView;
    private GmMcRingProgressView mDragBGProgressView;
    /**
     * All size constants are pixel values converted from dp once, when the class loads.
     */
    private static final int SIZE_DP_DRAG_VIEW_WIDTH = DisplayUtil.DP2PX(53);
    private static final int SIZE_DP_DRAG_VIEW_EMPTY_WIDTH = DisplayUtil.DP2PX(9);
    private static final int SIZE_DP_DRAG_VIEW_EMPTY_HEIGHT = DisplayUtil.DP2PX(2);
    private static final int SIZE_DP_DRAG_VIEW_HEIGHT = DisplayUtil.DP2PX(43);
    private static final int SIZE_DP_DRAG_VIEW_VERTICAL_WIDTH = DisplayUtil.DP2PX(43);
    private static final int SIZE_DP_DRAG_VIEW_VERTICAL_HEIGHT = DisplayUtil.DP2PX(46);
    private static final int SIZE_DP_DRAG_VIEW_VERTICAL_INDENTATION = DisplayUtil.DP2PX(27);
    private static final int SIZE_DP_DRAG_VIEW_WIDTH_DOWNLOAD = DisplayUtil.DP2PX(150);
    private static final int SIZE_DP_DRAG_LEFT_MARGIN = DisplayUtil.DP2PX(0);
    private static final int SIZE_DP_DRAG_TOP_MARGIN = DisplayUtil.DP2PX(67);
    private static final int SIZE_DP_DRAG_TEXT_MARGIN = DisplayUtil.DP2PX(7);
    private static final int SIZE_DP_DRAG_TEXT_RIGHT_MARGIN = DisplayUtil.DP2PX(4);

    /**
     * Current button size, rewritten by onLayout and updateDragViewWidth from the docked edge and
     * the download status.
     */
    private int mIvDragViewWidth = SIZE_DP_DRAG_VIEW_WIDTH;
    private int mIvDragViewHeight = SIZE_DP_DRAG_VIEW_HEIGHT;
    /**
     * Resting position the button snaps to; set in addDragView and onViewReleased, and reused by
     * restorePosition.
     */
    private int x, y;
    /**
     * Last position reported by the drag helper. Once mDragPositionChanged is true, onLayout
     * places the button here instead of using its gravity and margins, so a relayout does not
     * throw a dragged button back to its start point.
     */
    private int mCurDragViewPosLeft = 0;
    private int mCurDragViewPosTop = 0;
    private boolean mDragPositionChanged = false;
    /**
     * Mirrors the helper's drag state; clicks, captures and wake-up slides act only while it is
     * STATE_IDLE.
     */
    private int mDragState = ViewDragHelper.STATE_IDLE;
    /**
     * Last state passed to setDrawIcon, applied again after a release or restorePosition.
     */
    private int mDragDisplayState;
    /**
     * True after the idle runnable has run, until a click or the wake-up runnable clears it.
     */
    private boolean isSleep = false;
    private static final int ENTER_IDLE_STATE_TIME = 5000;
    private LinearLayout dragBgLayout;
    private boolean isDragTextVisible = false;
    private TextView downText;
    private String mGameText;
    /**
     * True while guide text is set and has not been tapped; it widens the button to 150 dp and
     * selects the generic icon.
     */
    private boolean isDownloadStatus = false;
    /**
     * True while the progress ring replaces the background image; it also stops the idle slide.
     */
    private boolean mIsDownloading;
    private GmMcCgNewMenuDialog mCgMenuDialog;
    /**
     * Computed once at class load by comparing ConfigBuild.GAME_NAME to a fixed name; when true
     * the button starts on the top edge instead of the left edge.
     */
    private static final boolean needPersonalizedDragView = ConfigBuild.GAME_NAME.equals("王者荣耀");
    private DragViewPos mDragPos = needPersonalizedDragView ? DragViewPos.TOP : DragViewPos.LEFT;
    private boolean isPlayingScreen = false;
    private OnceRunnable mIdleStateRunnable;
    private OnceRunnable mWakeUpRunnable;
    private Context mContext;

    public GmMcDragFrameLayout(Context context) {
        super(context);
        mContext = context;
    }

    public GmMcDragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public GmMcDragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Every child except the dragged button goes through layoutChild. The button's size is first
     * recomputed from its edge and download status; for example, on a vertical edge outside
     * download status it gets 43 dp by 46 dp. After any drag it is laid out at the helper's last
     * reported position, with 10 px added to its height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();

        boolean isDragVertical = mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == mIvDragView) {
                if (isDragVertical) {
                    mIvDragViewHeight = SIZE_DP_DRAG_VIEW_VERTICAL_HEIGHT;
                } else {
                    mIvDragViewHeight = SIZE_DP_DRAG_VIEW_HEIGHT;
                }

                if (isDownloadStatus) {
                    //下载状态，直接使用150dp
                    mIvDragViewWidth = SIZE_DP_DRAG_VIEW_WIDTH_DOWNLOAD;
                } else if (isDragVertical) {
                    mIvDragViewWidth = SIZE_DP_DRAG_VIEW_VERTICAL_WIDTH;
                } else {
                    mIvDragViewWidth = SIZE_DP_DRAG_VIEW_WIDTH;
                }

                int[] absPos = new int[2];
                // Without this branch, each relayout (for example one triggered by setLayoutParams
                // in updateDragViewWidth) would move the button back to its initial gravity
                // position.
                if (mDragPositionChanged) {
                    absPos[0] = mCurDragViewPosLeft;
                    absPos[1] = mCurDragViewPosTop;
                    child.layout(absPos[0], absPos[1], absPos[0] + mIvDragViewWidth, (absPos[1] + mIvDragViewHeight) + 10);
                    continue;
                }
            }

            // Reached for other children and for the button before its first drag.
            layoutChild(child, changed, left, top, right, bottom, false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        boolean isQqVirEnv = QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv();
        GULog.i(TAG, "onFinishInflate isQqVirEnv: " + isQqVirEnv);
        if (isQqVirEnv) {
            //QQ虚拟环境下不创建拉起按钮
            return;
        }
        addDragView();
    }

    /**
     * Each dot is null-checked because the dots only exist once addDragView has run.
     */
    public void setRedDotGone() {
        if (mLeftRedDot != null) {
            mLeftRedDot.setVisibility(GONE);
        }
        if (mRightRedDot != null) {
            mRightRedDot.setVisibility(GONE);
        }
        if (mTopRedDot != null) {
            mTopRedDot.setVisibility(GONE);
        }
        if (mBottomRedDot != null) {
            mBottomRedDot.setVisibility(GONE);
        }
    }

    /**
     * Hides every dot, then shows the one for the current edge. It returns without any change if
     * either dot for that axis was never found.
     */
    public void setRedDotShow() {
        if (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP) {
            if (mTopRedDot == null || mBottomRedDot == null) {
                return;
            }
            if (mDragPos == DragViewPos.DOWN) {
                setRedDotGone();
                mBottomRedDot.setVisibility(VISIBLE);
            } else {
                setRedDotGone();
                mTopRedDot.setVisibility(VISIBLE);
            }
        } else if (mLeftRedDot != null && mRightRedDot != null) {
            if (mDragPos == DragViewPos.RIGHT) {
                setRedDotGone();
                mRightRedDot.setVisibility(VISIBLE);
            } else {
                setRedDotGone();
                mLeftRedDot.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Positions a child the way FrameLayout gravity does, relative to this layout's own size and
     * ignoring padding. An unset gravity (-1) counts as TOP|START. Example with RIGHT gravity:
     * parent width 1000, child width 150 and rightMargin 10 give childLeft 840.
     * isChildOverDrawScreen forces left 0 for right gravity, but the only caller passes false.
     */
    private void layoutChild(View child, boolean changed, int l, int t, int r, int b, boolean isChildOverDrawScreen) {
        if (child.getVisibility() != GONE) {
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            int childLeft;
            int childTop;

            final int parentLeft = 0;
            final int parentRight = r - l;
            final int parentTop = 0;
            final int parentBottom = b - t;

            int gravity = lp.gravity;
            if (gravity == -1) {
                gravity = Gravity.TOP | Gravity.START;
            }
            final int absoluteGravity;
            // Below API 17, absoluteGravity is TOP|START, whose horizontal bits match the LEFT
            // case, so children are left-aligned.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                absoluteGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
            } else {
                absoluteGravity = Gravity.TOP | Gravity.START;
            }
            // The vertical part is read from the raw gravity, which needs no layout-direction
            // resolution.
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    childLeft = (parentRight - parentLeft - width) / 2 +
                            lp.leftMargin - lp.rightMargin;
                    break;
                case Gravity.RIGHT:
                    childLeft = isChildOverDrawScreen ? 0 : parentRight - width - lp.rightMargin;
                    break;
                case Gravity.LEFT:
                default:
                    childLeft = parentLeft + lp.leftMargin;
            }
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    childTop = (parentBottom - parentTop - height) / 2 +
                            lp.topMargin - lp.bottomMargin;
                    break;
                case Gravity.TOP:
                    childTop = parentTop + lp.topMargin;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentBottom - height - lp.bottomMargin;
                    break;
                default:
                    childTop = parentTop + lp.topMargin;
                    break;
            }

            child.layout(childLeft, childTop,
                    childLeft + width, childTop + height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mViewDragHelper != null) {
            return mViewDragHelper.shouldInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mViewDragHelper != null) {
            mViewDragHelper.processTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mViewDragHelper != null) {
            if (mViewDragHelper.continueSettling(true)) {
                invalidate();
            }
        }
    }

    /**
     * ViewDragHelper.abort stops the drag or settle and jumps a settling view to its final
     * position.
     */
    public void cancelDrag() {
        if (mViewDragHelper != null) {
            mViewDragHelper.abort();
        }
    }

    /**
     * Edge the button is docked to; TOP and DOWN count as vertical and use the vertical sizes and
     * indentation.
     */
    public enum DragViewPos {
        DOWN,
        TOP,
        RIGHT,
        LEFT
    }

    public interface DragViewClickListener {

        void onDragViewClick();

        void onDragViewLongClick();

        void onDownViewClick();
    }

    public void setDragViewClickListener(DragViewClickListener listener) {
        mDragViewClickListener = listener;
    }

    /**
     * Dismisses a previously held dialog that is still showing, closing its sharpness popup first,
     * then keeps the new one. The new dialog must be non-null because a show listener is set on
     * it. While it is showing, tryCaptureView refuses drags.
     */
    public void setCgMenuDialog(GmMcCgNewMenuDialog cgMenuDialog) {
        if (mCgMenuDialog != null && mCgMenuDialog.isShowing()) {
            if (mCgMenuDialog.mSharpnessPopwindow != null && mCgMenuDialog.mSharpnessPopwindow.isShowing()) {
                //清晰度切换弹窗是挂载到GmMcCgNewMenuDialog的点击时间需要关闭清晰度切换PopWindow和关闭弹窗
                mCgMenuDialog.mSharpnessPopwindow.dismiss();
            }
            mCgMenuDialog.dismiss();
        }
        mCgMenuDialog = cgMenuDialog;
        // Showing the menu hides the whole button and logs a click-page beacon event.
        mCgMenuDialog.setOnShowListener(dialog -> {
            mIvDragView.setVisibility(GONE);
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage",
                "1"
                );
        });
    }

    /**
     * Inflates the button, picks the start edge and margins, looks up its parts, wires click
     * handling, adds the button, creates the drag helper and starts the idle timer. The layout
     * params use the start size of 53 dp by 43 dp. For the top-edge start, a screen 2000 px wide
     * gives x = 640 as leftMargin with y = 0; otherwise the button sits on the left edge at a 67
     * dp top margin.
     */
    private void addDragView() {
        GULog.i(TAG, "addDragView");
        mWindowManager = (WindowManager) LibraryHelper.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        boolean isDragVertical = (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP);
        mIvDragView = LayoutInflater.from(getContext()).inflate(R.layout.layout_cg_drag_view, this, false);
        LayoutParams lp = new LayoutParams(mIvDragViewWidth, mIvDragViewHeight);
        lp.gravity = Gravity.TOP | Gravity.START;
        if (needPersonalizedDragView) {
            mDragPos = DragViewPos.TOP;
            x = (int) (DisplayUtil.getScreenWidth(LibraryHelper.getAppContext()) * 0.32);
            y = 0;
            lp.leftMargin = x;
        } else {
            mDragPos = DragViewPos.LEFT;
            x = 0;
            lp.topMargin = y = SIZE_DP_DRAG_TOP_MARGIN;
        }
        mBottomRedDot = (ImageView) mIvDragView.findViewById(R.id.id_drag_bottom_red_dot);
        mTopRedDot = (ImageView) mIvDragView.findViewById(R.id.id_drag_top_red_dot);
        mLeftRedDot = (ImageView) mIvDragView.findViewById(R.id.id_drag_left_red_dot);
        mRightRedDot = (ImageView) mIvDragView.findViewById(R.id.id_drag_right_red_dot);
        mDragBgView = mIvDragView.findViewById(R.id.iv_mc_float_menu);
        mDragIv = (ImageView) mIvDragView.findViewById(R.id.id_tv_drag_icon);
        mDragBgImage = (ImageView) mIvDragView.findViewById(R.id.iv_mc_float_bg_img);
        mDragBGProgressView = (GmMcRingProgressView) mIvDragView.findViewById(R.id.iv_mc_float_bg_progress);
        // throttleFirst lets only the first click in each 1000 ms window through, so fast repeated
        // taps open one action.
        RxView.clicks(mDragBgView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            responseToDragViewClick();
        });

        // Returning false leaves the long press unconsumed, so lifting the finger can still
        // deliver the normal click.
        mDragBgView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mDragViewClickListener != null) {
                    mDragViewClickListener.onDragViewLongClick();
                }
                return false;
            }
        });
        downText = (TextView) mIvDragView.findViewById(R.id.id_tv_drag_download);
        dragBgLayout = (LinearLayout) mIvDragView.findViewById(R.id.id_drag_bg_layout);
        // A tap on the text strip wakes the button, and records the tap through GmMcDragViewUtil
        // so the text is not shown again. It then leaves download status, picks the icon again for
        // the current edge and hides the strip. onDownViewClick fires only while the drag is idle.
        dragBgLayout.setOnClickListener(view -> {
            GULog.i(TAG, "dragView setOnClickListener isSleep: " + isSleep + ", mDragState: " + mDragState);
            if (isSleep) {
                isSleep = false;
            }
            mWakeUpRunnable.postSelf(mIvDragView);
            // 点击后则认为用户知道游戏中有下载的消息，不需要再显示
            GmMcDragViewUtil.setDragViewTextClick(true);
            isDownloadStatus = false;
            setDrawIcon(mDragState);
            dragBgLayout.setVisibility(GONE);
            if (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP) {
            } else {
                mIvDragViewWidth = SIZE_DP_DRAG_VIEW_WIDTH;
            }

            if(mDragState == ViewDragHelper.STATE_IDLE && mDragViewClickListener != null){
                mDragViewClickListener.onDownViewClick();
            }
        });
        // initAndGetDragHelper must run after the button exists because the callback compares
        // children against mIvDragView.
        addView(mIvDragView, lp);
        initAndGetDragHelper();
        // Idle step: marks the button asleep and makes it half transparent. Unless it is
        // downloading, it slides the button partly past its edge, by half of 53 dp on side edges,
        // or by 27 dp on top and bottom edges when not in download status.
        mIdleStateRunnable = new OnceRunnable() {
            @Override
            public void runOnce() {
                GULog.i(TAG, "start into idle status");
                isSleep = true;
                int dragX = (int) mIvDragView.getX();
                int dragY = (int) mIvDragView.getY();
                mIvDragView.setAlpha(0.5f);
                if (!mIsDownloading) {
                    if (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP) {
                        if (!isDownloadStatus) {
                            startIndentation(dragX, dragY, SIZE_DP_DRAG_VIEW_VERTICAL_INDENTATION);
                        }
                    } else {
                        startIndentation(dragX, dragY, SIZE_DP_DRAG_VIEW_WIDTH / 2);
                    }
                }
            }
        };
        // Wake step: cancels any pending idle step and restores full opacity. If no drag is active
        // it slides the button flush to its edge, shows the text strip again while in download
        // status and not yet tapped, and schedules the next idle step. The idle and wake steps
        // form the sleep cycle.
        mWakeUpRunnable = new OnceRunnable() {
            @Override
            public void runOnce() {
                GULog.i(TAG, "start into wake up status mDragState: " + mDragState + ", isSleep: " + isSleep);
                isSleep = false;
                mIdleStateRunnable.removeSelf(mIvDragView);
                mIvDragView.setAlpha(1.0f);
                int x = (int) mIvDragView.getX();
                int y = (int) mIvDragView.getY();
                if (mDragState == ViewDragHelper.STATE_IDLE) {
                    endIndentation(x, y);
                }
                if (isDownloadStatus) {
                    if (!GmMcDragViewUtil.getDragViewTextClick()) {
                        dragBgLayout.setVisibility(VISIBLE);
                    }
                }
                mIdleStateRunnable.postDelaySelf(mIvDragView, ENTER_IDLE_STATE_TIME);
            }
        };
        // First idle step, 5 s after the button is added.
        mIdleStateRunnable.postDelaySelf(mIvDragView, ENTER_IDLE_STATE_TIME);
    }

    /**
     * Hides or shows only the icon area and the text strip, not the whole button.
     */
    public void setDragIsVisible(boolean visibility) {
        mDragBgView.setVisibility(visibility ? VISIBLE : GONE);
        setDragBgLayoutIsVisible(visibility);
    }

    /**
     * A red dot is wanted if either the menu check or the activity-center check asks for one.
     */
    private boolean checkShouldShowRedDot() {
        boolean shouldShowCgMenuRedDot = GmMcUtils.checkShouldShowRedDot();
        boolean showActivityCenterRedDot = GmMcUtils.showActivityCenterRedDot();
        return shouldShowCgMenuRedDot || showActivityCenterRedDot;
    }

    /**
     * Slides the button so that indentation pixels lie past its edge. The notch height comes from
     * the key-value store (default 0); it is added to the bottom-edge target in portrait games and
     * to the right-edge target in landscape games. Example at density 3, bottom edge, landscape:
     * screenHeight 1080, height 138 and indentation 81 give y = 1080 - (138 - 81) = 1023.
     */
    private void startIndentation(int x, int y, int indentation) {
        int screenWidth = DisplayUtil.getScreenWidth(mContext);
        int screenHeight = DisplayUtil.getScreenHeight(mContext);
        int NOTCH_HEIGHT = GmMcIOApi.getKVasInt(".gmmc.key.notch.screen.height", 0);
        boolean isright = mDragPos == DragViewPos.RIGHT;
        boolean isDragBottom = mDragPos == DragViewPos.DOWN;

        GULog.i(TAG, "startIndentation x: " + x + ", y: " + y + ", distance: " + indentation + ", mDragPos= " + mDragPos);
        if (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP) {
            if (isDragBottom) {
                if (GmMcHelper.isPortraitGame()) {
                    moveToView(x, screenHeight - (mIvDragViewHeight - indentation) + NOTCH_HEIGHT);
                } else {
                    moveToView(x, screenHeight - (mIvDragViewHeight - indentation));
                }
            } else {
                moveToView(x, 0 - indentation);
            }
        } else {
            if (isright) {
                if (GmMcHelper.isPortraitGame()) {
                    moveToView(screenWidth - (mIvDragViewWidth - indentation), y);
                } else {
                    moveToView(screenWidth - (mIvDragViewWidth - indentation) + NOTCH_HEIGHT, y);
                }
            } else {
                // The left and top edges simply go negative; for example an indentation of 79 px
                // puts the button's left at -79.
                moveToView(0 - indentation, y);
            }
        }
    }

    /**
     * Overload taking a boolean; it toggles only the button, not this layout.
     */
    public void setVisibility(boolean visibility) {
        mIvDragView.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Same edge choice as startIndentation but with no indentation, so the button sits flush; on
     * the bottom edge in landscape at density 3 that gives y = 1080 - 138 = 942.
     */
    private void endIndentation(int x, int y) {
        int screenHeight = DisplayUtil.getScreenHeight(mContext);
        int screenWidth = DisplayUtil.getScreenWidth(mContext);
        int NOTCH_HEIGHT = GmMcIOApi.getKVasInt(".gmmc.key.notch.screen.height", 0);
        boolean isright = mDragPos == DragViewPos.RIGHT;
        boolean isDragBottom = mDragPos == DragViewPos.DOWN;

        GULog.i(TAG, "endIndentation x: " + x + ", isright: " + isright + ", NOTCH_HEIGHT: " + NOTCH_HEIGHT);
        if (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP) {
            if (isDragBottom) {
                if (GmMcHelper.isPortraitGame()) {
                    moveToView(x, screenHeight - mIvDragViewHeight + NOTCH_HEIGHT);
                } else {
                    moveToView(x, screenHeight - mIvDragViewHeight);
                }
            } else {
                moveToView(x, 0);
            }
        } else {
            if (isright) {
                if (GmMcHelper.isPortraitGame()) {
                    moveToView(screenWidth - mIvDragViewWidth, y);
                } else {
                    moveToView(screenWidth - mIvDragViewWidth + NOTCH_HEIGHT, y);
                }
            } else {
                moveToView(0, y);
            }
        }
    }

    /**
     * Empty guide text, or a strip that was already tapped, forces GONE whatever visibility was
     * asked for.
     */
    private void setDragBgLayoutIsVisible(boolean visibility) {
        if (dragBgLayout == null) {
            return;
        }
        if (TextUtils.isEmpty(mGameText) || GmMcDragViewUtil.getDragViewTextClick()) {
            dragBgLayout.setVisibility(GONE);
            return;
        }
        dragBgLayout.setVisibility(visibility ? VISIBLE : GONE);
    }

    private boolean isMenuDialogShowing() {
        return mCgMenuDialog != null && mCgMenuDialog.isShowing();
    }

    /**
     * Any click wakes the button; the listener hears about it only while the drag helper is idle,
     * so a click that ends a drag is not reported.
     */
    private void responseToDragViewClick() {
        GULog.i(TAG, "responseToDragViewClick sleep: " + isSleep);
        if (isSleep) {
            isSleep = false;
        }
        mWakeUpRunnable.postSelf(mIvDragView);
        if (mDragState == ViewDragHelper.STATE_IDLE && mDragViewClickListener != null) {
            mDragViewClickListener.onDragViewClick();
        }
    }

    /**
     * Runs only once; a sensitivity of 1.0 keeps the helper's standard touch slop.
     */
    public void initAndGetDragHelper() {
        if (mViewDragHelper == null) {
            mViewDragHelper = ViewDragHelper.create(this, 1.0f, getDragHelperCallback());
        }
    }


    /**
     * 扩大 View 的可触摸区域
     *
     * @param view View
     */
    public static void setTouchDelegate(final View view, final int expandTouchWidth) {
        final View parentView = (View) view.getParent();
        // 扩大 View 的可触摸区域
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= expandTouchWidth;
                bounds.bottom += expandTouchWidth;
                bounds.left -= expandTouchWidth;
                bounds.right += expandTouchWidth;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                parentView.setTouchDelegate(touchDelegate);
            }
        });
    }


    private ViewDragHelper.Callback getDragHelperCallback() {
        return new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Drags start only on the button, only when no drag or settle is running, and
                // never while the menu dialog is showing.
                return (child == mIvDragView) && mDragState == ViewDragHelper.STATE_IDLE && !isMenuDialogShowing();
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (child == mIvDragView) {
                    final int leftBound = getPaddingLeft();
                    final int rightBound = getWidth() - child.getWidth() - getPaddingRight();
                    final int newLeft = Math.min(Math.max(left, leftBound), rightBound);
                    return newLeft;
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (child == mIvDragView) {
                    final int topBound = getPaddingTop();
                    final int bottomBound = getHeight() - child.getHeight() - getPaddingBottom();
                    final int newTop = Math.min(Math.max(top, topBound), bottomBound);

                    return newTop;
                }
                return top;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return child == mIvDragView ? getMeasuredWidth() : 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return child == mIvDragView ? getMeasuredHeight() : 0;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mCurDragViewPosLeft = left;
                mCurDragViewPosTop = top;
                mDragPositionChanged = true;
                super.onViewPositionChanged(changedView, left, top, dx, dy);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                mDragState = state;

                if(mIdleStateRunnable == null){
                    return;
                }

                if (state == ViewDragHelper.STATE_IDLE) {
                    mIdleStateRunnable.postDelaySelf(mIvDragView, ENTER_IDLE_STATE_TIME);
                } else if (state == ViewDragHelper.STATE_DRAGGING) {
                    mWakeUpRunnable.postSelf(mIvDragView);
                } else {
                    mIdleStateRunnable.removeSelf(mIvDragView);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                x = (int) releasedChild.getX();
                y = (int) releasedChild.getY();

                int screenWidth = DisplayUtil.getScreenWidth(mContext);
                int screenHeight = DisplayUtil.getScreenHeight(mContext);
                int NOTCH_HEIGHT = GmMcIOApi.getKVasInt(".gmmc.key.notch.screen.height", 0);
                boolean isDragPort = (y < screenHeight / 2); // 拖动view的y轴坐标是否在上半部分
                boolean isDragLeft = (x < screenWidth / 2);  // 拖动view的x轴坐标是否在左半部分
                if (isDragPort) {
                    if (isDragLeft) {
                        if (x < y) {
                            mDragPos = DragViewPos.LEFT;
                            x = -SIZE_DP_DRAG_LEFT_MARGIN;
                        } else {
                            mDragPos = DragViewPos.TOP;
                            y = -SIZE_DP_DRAG_LEFT_MARGIN;
                        }
                    } else {
                        // screenWidth - x is the distance to the right edge, compared with y, the
                        // distance to the top.
                        if (screenWidth - x < y) {
                            mDragPos = DragViewPos.RIGHT;
                            if (GmMcHelper.isPortraitGame()) {
                                x = screenWidth - releasedChild.getWidth();
                            } else {
                                x = screenWidth - releasedChild.getWidth() + NOTCH_HEIGHT;
                            }

                        } else {
                            mDragPos = DragViewPos.TOP;
                            y = -SIZE_DP_DRAG_LEFT_MARGIN;
                        }
                    }
                } else {
                    if (isDragLeft) {
                        // screenHeight - y is the distance to the bottom edge, compared with x,
                        // the distance to the left.
                        if (x < screenHeight - y) {
                            mDragPos = DragViewPos.LEFT;
                            x = -SIZE_DP_DRAG_LEFT_MARGIN;
                        } else {
                            mDragPos = DragViewPos.DOWN;
                            if (GmMcHelper.isPortraitGame()) {
                                y = screenHeight - releasedChild.getHeight() + NOTCH_HEIGHT;
                            } else {
                                y = screenHeight - releasedChild.getHeight();
                            }
                        }
                    } else {
                        if (screenWidth - x < screenHeight - y) {
                            mDragPos = DragViewPos.RIGHT;
                            if (GmMcHelper.isPortraitGame()) {
                                x = screenWidth - releasedChild.getWidth();
                            } else {
                                x = screenWidth - releasedChild.getWidth() + NOTCH_HEIGHT;
                            }

                        } else {
                            mDragPos = DragViewPos.DOWN;
                            if (GmMcHelper.isPortraitGame()) {
                                y = screenHeight - releasedChild.getHeight() + NOTCH_HEIGHT;
                            } else {
                                y = screenHeight - releasedChild.getHeight();
                            }
                        }
                    }
                }
                // Slides the button to the snapped point, then picks the icon, dots and strip
                // layout again for the new edge.
                if (mViewDragHelper != null) {
                    mViewDragHelper.smoothSlideViewTo(releasedChild, x, y);
                    invalidate();
                    setDrawIcon(mDragDisplayState);
                    if (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP) {
                        updateDragViewLayoutByTopOrBottom();
                    } else {
                        updateDragViewLayoutByLeftOrRight();
                    }
                }
            }
        };
    }

    /**
     * Starts an animated slide that computeScroll advances; nothing happens while the helper is
     * null.
     */
    public void moveToView(int x, int y) {
        if (mViewDragHelper != null) {
            mViewDragHelper.smoothSlideViewTo(mIvDragView, x, y);
            invalidate();
        }
    }

    /**
     * Returns the button to the last resting point chosen by addDragView or onViewReleased, and
     * redraws it for that edge.
     */
    public void restorePosition() {
        GULog.i(TAG, "restorePosition needPersonalizedDragView= " + needPersonalizedDragView);
        moveToView(x, y);
        if (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP) {
            updateDragViewLayoutByTopOrBottom();
        } else {
            updateDragViewLayoutByLeftOrRight();
        }
        setDrawIcon(mDragDisplayState);
    }

    /**
     * Handles the switch between background image and progress ring. At the start of a download it
     * wakes the button, hides the image and red dots, and shows the ring. Every downloading call
     * updates the progress. A call that is not downloading restores the image and icon, puts the
     * red dot on the current edge if the menu check asks for one, and hides the ring.
     */
    public void setDownloadIcon(boolean isDowning, int progress) {
        boolean isVertical = mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP;
        boolean isright = mDragPos == DragViewPos.RIGHT;
        boolean isDragBottom = mDragPos == DragViewPos.DOWN;
        // 开始下载：隐藏背景图，显示进度环
        if (!mIsDownloading && isDowning) {
            mWakeUpRunnable.postSelf(mIvDragView);
            if (mDragBgImage != null) {
                mDragBgImage.setVisibility(GONE);
                setRedDotGone();
            }
            if (mDragBGProgressView != null) {
                mDragBGProgressView.setVisibility(VISIBLE);
            }
        }
        mIsDownloading = isDowning;
        if (null != mDragBGProgressView && isDowning) {
            mDragBGProgressView.setCurrentProgress(progress);
        }
        // 未在下载：恢复背景图，隐藏进度环
        if (!mIsDownloading) {
            if (mDragBgImage != null) {
                mDragBgImage.setVisibility(isDowning ? GONE : VISIBLE);
                setDrawIcon(mDragState);
                // Only the menu check is used here, while setDrawIcon also looks at the
                // activity-center check.
                if (GmMcUtils.checkShouldShowRedDot()) {
                    setRedDotGone();
                    if (isVertical) {
                        if (isDragBottom) {
                            mBottomRedDot.setVisibility(isDowning ? GONE : VISIBLE);
                        } else {
                            mTopRedDot.setVisibility(isDowning ? GONE : VISIBLE);
                        }
                    } else {
                        if (isright) {
                            mRightRedDot.setVisibility(isDowning ? GONE : VISIBLE);
                        } else {
                            mLeftRedDot.setVisibility(isDowning ? GONE : VISIBLE);
                        }
                    }
                }
            }
            if (mDragBGProgressView != null) {
                mDragBGProgressView.setVisibility(isDowning ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Applies the icon for a state and then hides every red dot, overriding the dot setDrawIcon
     * may have shown.
     */
    public void initSetDrawIcon(int state) {
        setDrawIcon(state);
        setRedDotGone();
    }

    /**
     * Records the state; while downloading it only recolours the ring. Otherwise it picks the
     * background by download status and edge, shows the red dot on the current edge when one is
     * wanted, and sizes the background image: 43x46 dp on a vertical edge outside download status,
     * 53x43 dp in every other case.
     */
    public void setDrawIcon(int state) {
        mDragDisplayState = state;
        boolean showRedDot = checkShouldShowRedDot();
        boolean isDragVertical = mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP;
        boolean isright = mDragPos == DragViewPos.RIGHT;
        boolean isDragBottom = mDragPos == DragViewPos.DOWN;

        GULog.i(TAG, "setDrawIcon state: " + state + ", isDowning: " + mIsDownloading + ", isDownloadStatus: " + isDownloadStatus +
                ", dragVertical= " + isDragVertical + ", isDragBottom= " + isDragBottom + ", showRedDot= " + showRedDot);
        if (mIsDownloading) {
            handleDownloadProgressColor(state);
            return;
        }

        //所有类型默认ICON
        @DrawableRes int resIcon = R.mipmap.bg_cg_float_menu;
        if (isDownloadStatus) {
            resIcon = R.mipmap.bg_cg_float_menu;
        } else {
            //非下载状态
            if (isDragVertical) {
                if (isDragBottom) {
                    resIcon = R.mipmap.bg_cg_float_menu_no_donwload_bottom;
                } else {
                    resIcon = R.mipmap.bg_cg_float_menu_no_donwload_top;
                }
            } else {
                if (isright) {
                    resIcon = R.mipmap.bg_cg_float_menu_no_donwload_right;
                } else {
                    resIcon = R.mipmap.bg_cg_float_menu_no_donwload_left;
                }
            }
        }

        // When no dot is wanted all of them are hidden; when one is wanted, each branch below
        // hides all of them before showing one.
        if (!showRedDot) {
            setRedDotGone();
        }
        if (isDragVertical) {
            if (isDragBottom && showRedDot) {
                setRedDotGone();
                mBottomRedDot.setVisibility(VISIBLE);
            } else if (!isDragBottom && showRedDot) {
                setRedDotGone();
                mTopRedDot.setVisibility(VISIBLE);
            }
        } else {
            if (isright && showRedDot) {
                setRedDotGone();
                mRightRedDot.setVisibility(VISIBLE);
            } else if (!isright && showRedDot) {
                setRedDotGone();
                mLeftRedDot.setVisibility(VISIBLE);
            }
        }

        if (mDragBgImage != null) {

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDragBgImage.getLayoutParams();
            if (isDragVertical) {
                if (isDownloadStatus) {
                    lp.height = SIZE_DP_DRAG_VIEW_HEIGHT;
                    lp.width = SIZE_DP_DRAG_VIEW_WIDTH;
                    endIndentation((int) mIvDragView.getX(), (int) mIvDragView.getX());
                } else {
                    lp.height = SIZE_DP_DRAG_VIEW_VERTICAL_HEIGHT;
                    lp.width = SIZE_DP_DRAG_VIEW_VERTICAL_WIDTH;
                }
            } else {
                lp.height = SIZE_DP_DRAG_VIEW_HEIGHT;
                lp.width = SIZE_DP_DRAG_VIEW_WIDTH;
            }
            mDragBgImage.setLayoutParams(lp);
            mDragBgImage.setBackground(ContextCompat.getDrawable(getContext(), resIcon));
        }
    }

    /**
     * State 2 and state 3 each select their own pair of ring colours; every other state uses the
     * default pair.
     */
    private void handleDownloadProgressColor(int state) {
        if (mDragBGProgressView != null) {
            switch (state) {
                case 2:
                    mDragBGProgressView.updateRingProgressColor(getResources()
                            .getColor(R.color.gmmc_color_text_22), getResources()
                            .getColor(R.color.gmmc_color_text_23));
                    break;
                case 3:
                    mDragBGProgressView.updateRingProgressColor(getResources()
                            .getColor(R.color.gmmc_color_text_24), getResources()
                            .getColor(R.color.gmmc_color_text_25));
                    break;
                default:
                    mDragBGProgressView.updateRingProgressColor(getResources()
                            .getColor(R.color.gmmc_color_text_20), getResources()
                            .getColor(R.color.gmmc_color_text_21));
                    break;
            }
        }
    }

    /**
     * Snaps the button again after a size change. On a vertical edge, a y above 0 means it is on
     * the bottom edge; on a side edge, an x above 0 means it is on the right edge. Buttons on the
     * top or left edge keep their origin and need no move.
     */
    private void updateDragViewPosition() {
        if (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP) {
            if (mIvDragView != null && (int) mIvDragView.getY() > 0) {
                moveToView((int) mIvDragView.getX(),
                        DisplayUtil.getScreenHeight(mContext) - mIvDragViewHeight);
            }
        } else {
            if (mIvDragView != null && (int) mIvDragView.getX() > 0) {
                int NOTCH_HEIGHT = GmMcIOApi.getKVasInt(".gmmc.key.notch.screen.height", 0);
                if (GmMcHelper.isPortraitGame()) {
                    moveToView(DisplayUtil.getScreenWidth(mContext) - mIvDragViewWidth,
                        (int) mIvDragView.getY());
                } else {
                    moveToView(NOTCH_HEIGHT + (DisplayUtil.getScreenWidth(mContext) - mIvDragViewWidth),
                        (int) mIvDragView.getY());
                }

            }
        }
    }

    /**
     * Aligns the text strip and the icon to the docked side, with a margin that leaves room for
     * the icon. Example at density 3 on the left edge: the strip's left margin is 159 -
     * paddingRight - 21 - 27. On the right edge a mirrored background image is used.
     */
    private void updateDragViewLayoutByLeftOrRight() {
        if (dragBgLayout != null && mDragBgView != null) {
            FrameLayout.LayoutParams lpLayout1 = (FrameLayout.LayoutParams) dragBgLayout.getLayoutParams();
            FrameLayout.LayoutParams lpLayout2 = (FrameLayout.LayoutParams) mDragBgView.getLayoutParams();
            int dragImageWidth = mDragBgView.getWidth();
            GULog.i(TAG, " dragImageWidth===" + dragImageWidth);
            if (mDragPos == DragViewPos.RIGHT) {
                lpLayout1.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                lpLayout2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                lpLayout1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lpLayout1.setMargins(0, 0, SIZE_DP_DRAG_VIEW_WIDTH - mDragBgView.getPaddingLeft() - SIZE_DP_DRAG_TEXT_RIGHT_MARGIN, SIZE_DP_DRAG_VIEW_EMPTY_HEIGHT);
                dragBgLayout.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.bg_cg_float_menu_donwload_right));
            } else {
                lpLayout1.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                lpLayout2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                lpLayout1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lpLayout1.setMargins(SIZE_DP_DRAG_VIEW_WIDTH - mDragBgView.getPaddingRight() - SIZE_DP_DRAG_TEXT_MARGIN - SIZE_DP_DRAG_VIEW_EMPTY_WIDTH, 0, 0, SIZE_DP_DRAG_VIEW_EMPTY_HEIGHT);
                dragBgLayout.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.bg_cg_float_menu_donwload));
            }
            dragBgLayout.setLayoutParams(lpLayout1);
            mDragBgView.setLayoutParams(lpLayout2);
        }
    }

    /**
     * Top and bottom edges always place the strip to the right of the icon, offset by the 43 dp
     * vertical width minus padding and the text margin, with a 1.5 dp bottom margin.
     */
    private void updateDragViewLayoutByTopOrBottom() {
        if (dragBgLayout != null && mDragBgView != null) {
            FrameLayout.LayoutParams lpLayout1 = (FrameLayout.LayoutParams) dragBgLayout.getLayoutParams();
            FrameLayout.LayoutParams lpLayout2 = (FrameLayout.LayoutParams) mDragBgView.getLayoutParams();
            int dragImageHeight = mDragBgView.getHeight();
            GULog.i(TAG, "dragImageHeight===" + dragImageHeight);
            lpLayout1.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            lpLayout2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            lpLayout1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int left = SIZE_DP_DRAG_VIEW_VERTICAL_WIDTH - mDragBgView.getPaddingRight() - SIZE_DP_DRAG_TEXT_MARGIN;
            lpLayout1.setMargins(left, 0, 0,  DisplayUtil.DP2PX(1.5f));
            GULog.i(TAG, "setMargins left= " + left);
            dragBgLayout.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.bg_cg_float_menu_donwload));
            dragBgLayout.setLayoutParams(lpLayout1);
            mDragBgView.setLayoutParams(lpLayout2);
        }
    }

    /**
     * Picks the button size from the download status and the edge, and writes it to the layout
     * params. The right and bottom edges then need a new snap, because the size change keeps the
     * left/top origin and would otherwise leave a gap or push the button off screen.
     */
    private void updateDragViewWidth() {
        if (!isDownloadStatus) {
            if (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP) {
                mIvDragViewWidth = SIZE_DP_DRAG_VIEW_VERTICAL_WIDTH;
                mIvDragViewHeight = SIZE_DP_DRAG_VIEW_VERTICAL_HEIGHT;
            } else {
                mIvDragViewWidth = SIZE_DP_DRAG_VIEW_WIDTH;
                mIvDragViewHeight = SIZE_DP_DRAG_VIEW_HEIGHT;
            }
        } else {
            mIvDragViewWidth = SIZE_DP_DRAG_VIEW_WIDTH_DOWNLOAD;
            mIvDragViewHeight = SIZE_DP_DRAG_VIEW_HEIGHT;
        }
        LayoutParams params = (LayoutParams) mIvDragView.getLayoutParams();
        params.width = mIvDragViewWidth;
        params.height = mIvDragViewHeight;
        mIvDragView.setLayoutParams(params);
        if (mDragPos == DragViewPos.RIGHT || mDragPos == DragViewPos.DOWN) {
            updateDragViewPosition();
        }
    }

    /**
     * Shows the strip with the text and logs a display beacon, unless the text is empty or was
     * already tapped.
     */
    public void updateGameText() {
        if (TextUtils.isEmpty(mGameText) || GmMcDragViewUtil.getDragViewTextClick()) {
            dragBgLayout.setVisibility(GONE);
        } else {
            MonitorProvider.getInstance().traceBeaconEvent("showdownloadguidetext", null);
            downText.setText(mGameText);
            dragBgLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * An empty path hides the icon image instead of loading it.
     */
    public void updateGameIcon(String gameIcon) {
        if (TextUtils.isEmpty(gameIcon)) {
            mDragIv.setVisibility(GONE);
        } else {
            mDragIv.setVisibility(VISIBLE);
            GmMcImageLoader.loadFromPath(mDragIv, gameIcon);
        }
    }

    /**
     * Order matters: the download status must be set before the icon, the size and the strip
     * layout are worked out from it, and the text and icon are filled in last. A non-empty text
     * that has not been tapped enters download status, and its icon is drawn with state 8.
     */
    public void setGameText(String gameText, String gameIcon) {
        mGameText = gameText;
        GULog.i(TAG, "setGameText: " + gameText + ", isClick: " + GmMcDragViewUtil.getDragViewTextClick());
        if (!TextUtils.isEmpty(mGameText) && !GmMcDragViewUtil.getDragViewTextClick()) {
            isDownloadStatus = true;
            setDrawIcon(8);
        } else {
            isDownloadStatus = false;
        }
        updateDragViewWidth();
        if (mDragPos == DragViewPos.DOWN || mDragPos == DragViewPos.TOP) {
            updateDragViewLayoutByTopOrBottom();
        } else {
            updateDragViewLayoutByLeftOrRight();
        }
        updateGameText();
        updateGameIcon(gameIcon);
    }

    /**
     * 获取拉起按钮X以及Y轴
     */
    public int getDragViewX() {
        // Returns the centre of the button in this layout's coordinates; for example x = 600 with
        // width 159 gives 679.
        return (int) mIvDragView.getX() + mIvDragView.getWidth() / 2;
    }

    /**
     * Vertical centre, found the same way from getY and the height.
     */
    public int getDragViewY() {
        return (int) mIvDragView.getY() + mIvDragView.getHeight() / 2;
    }
}

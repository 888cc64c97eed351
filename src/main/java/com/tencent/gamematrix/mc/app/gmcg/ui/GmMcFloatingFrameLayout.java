/*
 * A draggable floating button hosted directly in a window through WindowManager. Every constructor
 * inflates layout_cg_floating_view into this layout and wires its float area. Clicks are throttled
 * through RxView, and a touch listener moves the whole layout by adding each finger delta to the
 * window LayoutParams and calling updateViewLayout. The caller must pass those params through
 * setLayoutParams and add this view to the window before the first drag. setStyleWithState sets
 * the background alpha and the status text.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.R;

import java.util.concurrent.TimeUnit;

public class GmMcFloatingFrameLayout extends FrameLayout {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mIvDragView;
    private View mAreaFloat;
    private Context mContext;
    private ImageView mFloatingBg;
    private TextView mFloatText;

    public GmMcFloatingFrameLayout(Context context) {
        super(context);
        mContext = context;
        addDragView();
    }

    public GmMcFloatingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        addDragView();
    }

    public GmMcFloatingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        addDragView();
    }

    private ImageView mFloatingClose;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void addDragView() {
        mWindowManager = (WindowManager) LibraryHelper.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        //布局填充得到悬浮窗控件并添加到当前容器中
        mIvDragView = inflater.inflate(R.layout.layout_cg_floating_view, this);

        mAreaFloat = mIvDragView.findViewById(R.id.area_float);
        mFloatingBg = mIvDragView.findViewById(R.id.iv_mc_float);
        mFloatingClose = mIvDragView.findViewById(R.id.iv_mc_float_close);

        //点击防抖
        RxView.clicks(mAreaFloat)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    responseToDragViewClick();
                });

        mFloatText = mIvDragView.findViewById(R.id.id_tv_float_state);

        //事件分发--关联拖动事件
        mAreaFloat.setOnTouchListener(new FloatingOnTouchListener());
    }

    /**
     * This overloads rather than overrides View.setLayoutParams, because the parameter type
     * differs. It only stores the window params the drag handler edits and does not change this
     * view's own layout.
     */
    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
    }

    //状态为1时半透明，为0时不透明，其他状态不改变透明度
    public void setStyleWithState(int state, String timeStr) {
        switch (state) {
            case 1:
                mFloatingBg.setAlpha(0.5f);
                break;

            case 0:
                mFloatingBg.setAlpha(1f);
                break;
        }
        // The text is set for every state, including states that leave the alpha unchanged.
        mFloatText.setText(timeStr);
    }

    private class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * Last raw screen position seen, updated on every move so that each delta is measured from
         * the previous event.
         */
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                // Example: a down at raw (100, 200) followed by a move to (130, 190) gives deltas
                // of 30 and -10, so the window x grows by 30 and y shrinks by 10. The next move is
                // then measured from (130, 190).
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    mLayoutParams.x = mLayoutParams.x + movedX;
                    mLayoutParams.y = mLayoutParams.y + movedY;
                    // view is mAreaFloat, so the layout added to the window is updated instead.
                    mWindowManager.updateViewLayout(GmMcFloatingFrameLayout.this, mLayoutParams);
                    break;
            }
            // Every event is reported as consumed, including those the switch does not handle.
            return true;
        }
    }

    private void responseToDragViewClick() {
    }

}

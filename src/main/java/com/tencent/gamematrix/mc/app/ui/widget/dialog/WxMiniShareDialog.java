/*
 * Shows a full-screen dialog with a title, one button and a seconds countdown, and closes it when
 * the countdown reaches zero. A Builder collects labels and listeners, and build() passes them to
 * the private constructor. onCreate inflates the layout, and initView wires the click and applies
 * any non-empty labels. Each show() starts a java.util.Timer whose background task lowers count
 * once per second and posts each value to a main-looper Handler, which updates the count text and,
 * on 0, calls the NumberCountListener and dismisses.
 */
package com.tencent.gamematrix.mc.app.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.ui.util.NavigationBarUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示 wx 小程序打开dialog
 */
public class WxMiniShareDialog extends Dialog {

    /**
     * Copied from the Builder at construction; initView applies the labels only when they are
     * non-empty, otherwise the layout's own text stays.
     */
    private CharSequence mRightButtonLabel;
    private CharSequence mTitleLabel;
    private OnButtonClickListener mRightButtonListener;
    private NumberCountListener mNumberCountListener;
    private WxMiniShareDialog(@NonNull Context context) {
        super(context, R.style.McDialog);
    }

    private WxMiniShareDialog(Builder builder) {
        this(builder.context);
        this.mRightButtonLabel = builder.rightButtonLabel;
        this.mTitleLabel = builder.titleLabel;
        this.mNumberCountListener = builder.numberCountListener;
        this.setRightButtonClickListener(builder.rightButtonListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wx_mini_share);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(R.style.McDialog);
        }

        initView();
    }

    private void initView() {

        TextView title = findViewById(R.id.mini_tips);
        Button btn = findViewById(R.id.mini_btn);
        // The click only forwards to the listener with the fixed model "high"; it does not dismiss
        // the dialog or stop the countdown.
        btn.setOnClickListener(v -> {
            if (mRightButtonListener != null) {
                mRightButtonListener.onButtonClick(this, "high");
            }
        });
        if (!TextUtils.isEmpty(mTitleLabel)) {
            title.setText(mTitleLabel);
        }
        if (!TextUtils.isEmpty(mRightButtonLabel)) {
            btn.setText(mRightButtonLabel);
        }
    }

    public void setRightButtonClickListener(OnButtonClickListener buttonClickListener) {
        mRightButtonListener = buttonClickListener;
    }

    public void setNumberCountListener(NumberCountListener buttonClickListener){
        mNumberCountListener = buttonClickListener;
    }

    /**
     * Seconds left; show() resets it to 4 and the Timer thread lowers it.
     */
    private int count = 4;


    public interface NumberCountListener{
        void onReady();
    }


    public interface OnButtonClickListener {
        void onButtonClick(WxMiniShareDialog dialog, Object model);
    }

    @Override
    public void show() {
        Window window = this.getWindow();
        NavigationBarUtil.focusNotAle(window);
        super.show();


        NavigationBarUtil.hideNavigationBar(window);
        NavigationBarUtil.clearFocusNotAle(window);

        // Resetting count and replacing any running timer makes a dialog shown again restart from
        // 4 instead of continuing the old countdown.
        count = 4;
        if(timer != null){
            timer.cancel();
        }
        timer = new Timer();
        // Counts down once per second; stops itself after the value 0 has been posted
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Trace: ticks at 1s to 5s post 4, 3, 2, 1, 0 while count falls to -1; the sixth
                // tick sees -1 and cancels without posting.
                Message message = new Message();
                message.arg1 = count;
                if(count == -1){
                    timer.cancel();
                }
                else{
                    count--;
                    if(handler!=null){
                        // count changes on the timer thread, but the view is touched only on the
                        // main thread through this Handler.
                        handler.sendMessage(message);
                    }
                }
            }

        }, 1000, 1000);

    }

    @Override
    public void dismiss() {

        super.dismiss();

    }

    /**
     * Made anew on each show; the previous one is cancelled first.
     */
    Timer timer;

    /**
     * Stops the countdown, so the automatic dismiss never fires; a cancelled Timer cannot be
     * reused, so show() creates a new one.
     */
    public void cancelTimer(){
        if(timer!=null){
            timer.cancel();
        }
    }


    /**
     * Bound to the main looper, so text updates and dismiss run on the UI thread although the
     * messages come from the Timer thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            TextView text = findViewById(R.id.mini_count);
            // Shows, for example, "(3s)"; the view exists because show() has already run onCreate
            // before the first tick, which comes one second later.
            text.setText("("+msg.arg1+"s)");

            // Only the final value 0 notifies the listener and closes the dialog, about five
            // seconds after show().
            if(msg.arg1 == 0){
                if (mNumberCountListener != null) {
                    mNumberCountListener.onReady();
                }
                WxMiniShareDialog.this.dismiss();
            }

        }
    };

    /**
     * Every field is optional and left null if not set; build() creates a new dialog on each call.
     */
    public static class Builder {
        Context context;
        CharSequence rightButtonLabel;
        NumberCountListener numberCountListener;

        CharSequence titleLabel;
        OnButtonClickListener rightButtonListener;
        public Builder(Context context) { this.context = context; }

        public Builder setTitle(CharSequence title){
            this.titleLabel = title;
            return this;
        }


        public Builder setNumberCountListener(NumberCountListener listener){
            this.numberCountListener = listener;
            return this;
        }

        /**
         * Label and listener are set together; a null listener makes the button click do nothing.
         */
        public Builder setRightButton(CharSequence label, OnButtonClickListener listener) {
            rightButtonLabel = label;
            rightButtonListener = listener;
            return this;
        }

        public WxMiniShareDialog build() { return new WxMiniShareDialog(this); }

    }
}

/*
 * Builds the host's dialog on the AndroidX fragment manager. The Builder fills a Params object and
 * show() hands that same object to a new dialog. The dialog's callbacks read it in lifecycle
 * order. onCreateDialog applies the cancel flags, onCreateView inflates the chosen layout, binds
 * the default one and then calls the build listener, and onStart makes the window transparent and
 * sets its size. An instance recreated without its Params dismisses itself rather than show an
 * empty window.
 */
package com.tencent.gamematrix.mc.host.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.gamematrix.mc.host.R;

/**
 * The host's dialog: either the default view (title, content, a negative and a positive button)
 * or a layout of the caller's, handed to its {@link IDialog.OnBuildListener} once inflated.
 */
public class GmHostMcDialog extends DialogFragment implements IDialog {

    private static final String TAG = "GmHostMcDialog";

    /**
     * This field is set only by Builder.show and is not kept across recreation. Every callback
     * checks it for null.
     */
    private Params mParams;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mParams == null) {
            // recreated by the system without its builder: nothing to show
            dismissAllowingStateLoss();
            return null;
        }
        // A layoutRes of 0 means no layout was set, so the default layout is inflated.
        int layoutRes = mParams.layoutRes != 0 ? mParams.layoutRes : R.layout.host_layout_dialog_default;
        View view = inflater.inflate(layoutRes, container, false);
        // Only the default layout is bound here. A caller's layout is bound by its listener alone.
        if (mParams.layoutRes == 0) {
            bindDefaultView(view);
        }
        // The listener gets the id that was actually inflated, so with no layout set it sees the
        // default layout's id.
        if (mParams.buildListener != null) {
            mParams.buildListener.onBuildChildView(this, view, layoutRes);
        }
        return view;
    }

    /**
     * The default layout must have these ids with these view types, or the casts and setText calls
     * fail.
     */
    private void bindDefaultView(View view) {
        ((TextView) view.findViewById(R.id.tv_mc_dialog_title)).setText(mParams.title);
        ((TextView) view.findViewById(R.id.tv_mc_dialog_message)).setText(mParams.content);
        bindButton(view.findViewById(R.id.btn_ok), mParams.positiveText, mParams.positiveListener);
        bindButton(view.findViewById(R.id.btn_cancel), mParams.negativeText, mParams.negativeListener);
    }

    private void bindButton(Button button, String text, OnClickListener listener) {
        button.setText(text);
        // The listener is checked at click time, and a missing one makes the button do nothing. A
        // click never dismisses the dialog on its own. The listener gets the dialog so it can
        // dismiss it.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without Params, the DialogFragment defaults stay in place. onCreateView dismisses the
        // dialog afterwards.
        if (mParams != null) {
            // setCancelable governs the back key, while setCanceledOnTouchOutside governs touches
            // outside the window.
            setCancelable(mParams.cancelable);
            dialog.setCanceledOnTouchOutside(mParams.cancelableOutside);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null && mParams != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A width or height of 0 or less becomes WRAP_CONTENT. For example, width 0 and height
            // 600 gives a window that wraps its content horizontally and is 600 px tall.
            window.setLayout(mParams.width > 0 ? mParams.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    mParams.height > 0 ? mParams.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static class Params {
        FragmentActivity activity;
        String title;
        CharSequence content;
        String positiveText;
        String negativeText;
        OnClickListener positiveListener;
        OnClickListener negativeListener;
        OnBuildListener buildListener;
        int layoutRes;
        int width;
        int height;
        /**
         * The dialog can be cancelled in both ways unless the builder turns this off.
         */
        boolean cancelable = true;
        boolean cancelableOutside = true;
    }

    public static class Builder {

        private final Params mParams = new Params();

        public Builder(Context context) {
            // The context must be a FragmentActivity, because its support fragment manager is used
            // in show().
            mParams.activity = (FragmentActivity) context;
        }

        public Builder setTitle(String title) {
            mParams.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            mParams.content = content;
            return this;
        }

        public Builder setWidth(int width) {
            mParams.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            mParams.height = height;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mParams.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancelableOutside) {
            mParams.cancelableOutside = cancelableOutside;
            return this;
        }

        public Builder setDialogView(int layoutRes) {
            mParams.layoutRes = layoutRes;
            return this;
        }

        public Builder setBuildChildListener(OnBuildListener listener) {
            mParams.buildListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            mParams.positiveText = text;
            mParams.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            mParams.negativeText = text;
            mParams.negativeListener = listener;
            return this;
        }

        public GmHostMcDialog show() {
            GmHostMcDialog dialog = new GmHostMcDialog();
            // The dialog shares this Params object, not a copy of it. Builder calls made after
            // show() change what the dialog reads, and calling show() twice gives two dialogs with
            // one Params.
            dialog.mParams = mParams;
            dialog.show(mParams.activity.getSupportFragmentManager(), TAG);
            return dialog;
        }
    }
}

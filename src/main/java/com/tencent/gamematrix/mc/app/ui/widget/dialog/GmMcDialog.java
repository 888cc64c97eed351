/*
 * Gives the plugin a ready-made dialog that callers set up step by step through its Builder. The
 * Builder stores text, buttons, listeners, size and flags in a McDialogController.SYParams, and
 * keeps the screen shares and the build listener itself. show() creates the dialog, applies the
 * params to the dialog's own controller, and copies the remaining fields onto it. Only then does
 * it hand the dialog to the fragment manager. The base class's lifecycle afterwards reads layout,
 * size, gravity, dim and animation back through the getters here, most of which delegate to the
 * controller. A share of the screen, when one is set, takes priority over a fixed width or height.
 */
package com.tencent.gamematrix.mc.app.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamematrix.mc.app.R;

/**
 * The plugin's dialog, set up by its {@link Builder} and bound by {@link McDialogController}: the
 * default layout (title, content, close icon, a negative and a positive button) or a layout or
 * view of the caller's, handed to its {@link IDialog.OnBuildListener} once built.
 */
public class GmMcDialog extends GmMcBaseDialog implements IDialog {

    private static final String TAG = "GmMcDialog";

    /**
     * The controller is created together with the dialog, so it already exists when Builder.show
     * applies its params, before any lifecycle callback runs.
     */
    private final McDialogController mController = new McDialogController(this);
    /**
     * This listener is set only by Builder.show. On a recreated instance it is null and the build
     * callback is skipped.
     */
    private IDialog.OnBuildListener mBuildListener;
    private float mScreenWidthP;
    private float mScreenHeightP;
    private boolean mFromLogin;
    private String mTitle;

    @Override
    protected int getLayoutRes() {
        return mController.getLayoutRes();
    }

    /** The content view: the given one, or the built layout once shown. */
    @Override
    public View getDialogView() {
        return mController.getDialogView();
    }

    @Override
    protected void onBuildView(View view) {
        // the default layout is bound by the controller; a caller's layout or view by its listener,
        // after the title goes to its title view, if it has one
        mController.setChildView(view, getLayoutRes() == R.layout.layout_dialog_default);
        // A caller's layout gets the builder's title only if it contains a view with this id and a
        // title was set. The default layout's title is left to the controller.
        TextView title = view.findViewById(R.id.tv_mc_dialog_title);
        if (getLayoutRes() != R.layout.layout_dialog_default && title != null && mTitle != null) {
            title.setText(mTitle);
        }
        // The listener gets the dialog, the built view and the layout id. The id is 0 when a ready
        // view was given.
        if (mBuildListener != null) {
            mBuildListener.onBuildChildView(this, view, getLayoutRes());
        }
    }

    @Override
    protected int getDialogWidth() {
        // A positive share overrides the fixed width. For example, a share of 0.8 on a 1080 px
        // wide screen gives (int) 864.0 = 864. A share of 0 leaves the controller's width, which
        // the base class treats as WRAP_CONTENT when it is 0 or less.
        return mScreenWidthP > 0 ? (int) (getScreenWidth(getActivity()) * mScreenWidthP) : mController.getDialogWidth();
    }

    @Override
    protected int getDialogHeight() {
        // The share is taken of the full display height, status bar included. For example, a share
        // of 0.5 on 2400 px gives 1200.
        return mScreenHeightP > 0 ? (int) (getScreenHeightWithStatusBar(getActivity()) * mScreenHeightP) : mController.getDialogHeight();
    }

    @Override
    protected float getDimAmount() {
        return mController.getDimAmount();
    }

    @Override
    protected int getGravity() {
        return mController.getGravity();
    }

    @Override
    protected int getAnimRes() {
        return mController.getAnimRes();
    }

    @Override
    protected boolean isCancelableOutside() {
        return mController.isCancelableOutside();
    }

    /** Changes the message of a dialog already shown, by the rules of its first content. */
    public void setContentMessage(Object content) {
        mController.setDialogContent(content);
    }

    @Override
    public void setDialogFromLogin(boolean fromLogin) {
        mFromLogin = fromLogin;
    }

    public boolean isDialogFromLogin() {
        return mFromLogin;
    }

    public static class Builder {

        private final McDialogController.SYParams mParams = new McDialogController.SYParams();
        private IDialog.OnBuildListener mBuildListener;
        private float mScreenWidthP;
        private float mScreenHeightP;

        /**
         * The context must be an Activity. Any other context fails this cast with a
         * ClassCastException. The default layout is chosen here until setDialogView replaces it.
         */
        public Builder(Context context) {
            mParams.context = context;
            mParams.fragmentManager = ((Activity) context).getFragmentManager();
            mParams.layoutRes = R.layout.layout_dialog_default;
        }

        public Builder setTitle(String title) {
            mParams.titleStr = title;
            return this;
        }

        public Builder setContent(Object content) {
            mParams.contentStr = content;
            return this;
        }

        public Builder setPositiveButton(Object text, IDialog.OnClickListener listener) {
            mParams.positiveStr = text;
            mParams.positiveBtnListener = listener;
            // Setting a button also marks its side as shown. A button that is never set keeps the
            // params' default for its flag.
            mParams.showBtnRight = true;
            return this;
        }

        public Builder setNegativeButton(Object text, IDialog.OnClickListener listener) {
            mParams.negativeStr = text;
            mParams.negativeBtnListener = listener;
            mParams.showBtnLeft = true;
            return this;
        }

        /**
         * The visibility and the listener of the close icon are set together in one call.
         */
        public Builder setColseButton(boolean visible, IDialog.OnClickListener listener) {
            mParams.closeButtonIsVisible = visible;
            mParams.closeBtnListener = listener;
            return this;
        }

        /**
         * A positive id wins over a view set earlier, because the base class checks the layout id
         * first.
         */
        public Builder setDialogView(int layoutRes) {
            mParams.layoutRes = layoutRes;
            return this;
        }

        public Builder setDialogView(View view) {
            // The layout id is zeroed so that onCreateView falls through to this view.
            mParams.layoutRes = 0;
            mParams.dialogView = view;
            return this;
        }

        public Builder setBuildChildListener(IDialog.OnBuildListener listener) {
            mBuildListener = listener;
            return this;
        }

        public Builder setWidth(int width) {
            mParams.dialogWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mParams.dialogHeight = height;
            return this;
        }

        /** The width as a share of the screen's (1.0 is the whole width). */
        public Builder setScreenWidthP(float share) {
            mScreenWidthP = share;
            return this;
        }

        /**
         * The height's counterpart of setScreenWidthP: a share of the full screen height, status
         * bar included, that overrides setHeight when positive.
         */
        public Builder setScreenHeightP(float share) {
            mScreenHeightP = share;
            return this;
        }

        public Builder setGravity(int gravity) {
            mParams.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mParams.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancelableOutside) {
            mParams.isCancelableOutside = cancelableOutside;
            return this;
        }

        /**
         * Every field is in place before dialog.show(), because the fragment's callbacks read them
         * as soon as the transaction runs. Each call makes a new dialog from the same params.
         */
        public GmMcDialog show() {
            GmMcDialog dialog = new GmMcDialog();
            mParams.apply(dialog.mController);
            dialog.mBuildListener = mBuildListener;
            dialog.mTitle = mParams.titleStr;
            dialog.mScreenWidthP = mScreenWidthP;
            dialog.mScreenHeightP = mScreenHeightP;
            // This is the fragment's own cancel flag, which covers the back key. Outside touches
            // are set separately in onCreateDialog.
            dialog.setCancelable(mParams.cancelable);
            dialog.show(mParams.fragmentManager, TAG);
            return dialog;
        }
    }
}

/*
 * Holds a dialog's settings and binds them onto its default layout. SYParams.apply copies the
 * builder's values into a new controller; setChildView then stores the inflated view and, if
 * asked, runs dealDefaultDialog. That method styles the close image, the two buttons, the title
 * and the content, using ids from GmMcHelper.getDynamicResId with a bundled resource as the last
 * argument. All three clickable views share one handler, which reports a monitor event and then
 * calls the matching IDialog listener with the dialog. apply must run before setChildView, because
 * binding reads only the fields that apply fills.
 */
package com.tencent.gamematrix.mc.app.ui.widget.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Dialog 创建时的创建者，容器
 */
public class McDialogController {

    /**
     * Held weakly so the controller does not keep the dialog alive; the click handler returns
     * early once the reference is cleared.
     */
    private WeakReference<IDialog> mDialog;
    /**
     * Default only; apply always overwrites it with SYParams.dimAmount, which has the same 0.8
     * default.
     */
    private float dimAmount = 0.8f;

    private int gravity = Gravity.CENTER;
    //允许弹窗背景点击消失
    private boolean isCancelableOutside = false;
    private boolean cancelable = false;

    /**
     * When positive, apply uses this layout and leaves dialogView unset, so the view arrives later
     * through setChildView.
     */
    private int layoutRes;
    private int animRes;
    private View dialogView;

    /**
     * Set by apply and set again by dealDefaultDialog; a null listener makes its control do
     * nothing and report nothing.
     */
    private IDialog.OnClickListener mPositiveButtonListener, mNegativeButtonListener,mCloseButtonListener;

    private IDialog.OnCountdownListener mCountdownListener;

    private int dialogWidth;
    private int dialogHeight;

    private String titleStr;
    /**
     * Typed Object because it may be a String, another CharSequence or anything else; each kind is
     * handled differently when bound.
     */
    private Object contentStr;
    /**
     * Button labels; null makes dealDefaultDialog use the built-in label, and a non-text object
     * hides the button.
     */
    private Object positiveStr;
    private Object negativeStr;

    /**
     * Drawable resource ids for button icons; 0 means no icon.
     */
    private int negativeIcon;
    private int positiveIcon;


    /**
     * Together these pick the button layout: both, only the right (positive) one, only the left
     * (negative) one, or neither.
     */
    private boolean showBtnLeft;
    private boolean showBtnRight;

    /**
     * Copied from SYParams.type; a value of 1 centers content of three or more lines, and any
     * other value aligns it to the left/start.
     */
    private int mGravityMoreThreeLineType;


    /**
     * Looked up in dealDefaultDialog and compared by identity in mButtonHandler to tell which
     * control was clicked.
     */
    private ImageView img_close;
    private Button btn_ok;
    private Button btn_cancel;
    private boolean closeButtonIsVisible = false;

    //  是否开启弹窗消失时的浮层动画
    private boolean enableDismiss2FloatAnimation;


    /**
     * Only stored and exposed through the getters; nothing here uses them to move a view.
     */
    private int dismiss2FloatTransTargetX = 0;
    private int dismiss2FloatTransTargetY = 0;

    int getAnimRes() {
        return animRes;
    }

    int getLayoutRes() {
        return layoutRes;
    }

    void setLayoutRes(int layout) {
        layoutRes = layout;
    }

    int getDialogWidth() {
        return dialogWidth;
    }

    int getDialogHeight() {
        return dialogHeight;
    }

    float getDimAmount() {
        return dimAmount;
    }

    public int getGravity() {
        return gravity;
    }

    boolean isCancelableOutside() {
        return isCancelableOutside;
    }

    boolean isCancelable() {
        return cancelable;
    }

    /**
     * Package-private, so the controller is built next to the dialog; settings come later through
     * SYParams.apply.
     */
    McDialogController(IDialog dialog) {
        mDialog = new WeakReference<>(dialog);
    }

    public void setDialogView(View dialogView) {
        this.dialogView = dialogView;
    }

    public boolean isEnableDismiss2FloatAnimation() {
        return enableDismiss2FloatAnimation;
    }

    public int getDismiss2FlostTransTargetX() {
        return dismiss2FloatTransTargetX;
    }

    public int getDismiss2FlostTransTargetY() {
        return dismiss2FloatTransTargetY;
    }

    View getDialogView() {
        return dialogView;
    }

    /**
     * The view is stored first because dealDefaultDialog returns at once when dialogView is null.
     * The fields it passes come from apply, so calling this before apply binds nulls and defaults.
     */
    public void setChildView(View childView, boolean isDealDefaultDialog) {
        setDialogView(childView);
        if (isDealDefaultDialog) {
            dealDefaultDialog(mPositiveButtonListener, mNegativeButtonListener, titleStr, contentStr,
                    showBtnLeft, negativeStr, showBtnRight, positiveStr, positiveIcon, negativeIcon,
                    closeButtonIsVisible,mGravityMoreThreeLineType, mCloseButtonListener);
        }
    }

    /**
     * One handler for the OK, cancel and close views. For a clicked control with a listener it
     * builds a map with windowsid (content text, only when content is a CharSequence), windowstype
     * (the title) and windowsbuttontype. It reports that map as "clickwindowsbutton" and then
     * calls the listener with the dialog.
     */
    private final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_cancel) {
                if (mDialog.get() == null) return;
                if (mNegativeButtonListener != null) {
                    Map<String, String> map = new HashMap<>();
                    if (contentStr instanceof CharSequence) {
                        map.put("windowsid", ((CharSequence) contentStr).toString());
                    }
                    map.put("windowstype", titleStr);
                    // A button label left null or non-text adds no windowsbuttontype entry; the
                    // event is still sent.
                    if (negativeStr instanceof CharSequence) {
                        map.put("windowsbuttontype", negativeStr.toString());
                    }
                    MonitorProvider.getInstance().traceBeaconDailogEvent("clickwindowsbutton", map);
                    mNegativeButtonListener.onClick(mDialog.get());
                }
            } else if (v == btn_ok) {
                if (mDialog.get() == null) return;
                if (mPositiveButtonListener != null) {
                    Map<String, String> map = new HashMap<>();
                    if (contentStr instanceof CharSequence) {
                        map.put("windowsid", ((CharSequence) contentStr).toString());
                    }
                    map.put("windowstype", titleStr);
                    if (positiveStr instanceof CharSequence) {
                        map.put("windowsbuttontype", positiveStr.toString());
                    }
                    MonitorProvider.getInstance().traceBeaconDailogEvent("clickwindowsbutton", map);
                    mPositiveButtonListener.onClick(mDialog.get());
                }

            } else if (v == img_close) {
                if (mDialog.get() == null) return;
                if (mCloseButtonListener != null) {
                    Map<String, String> map = new HashMap<>();
                    if (contentStr instanceof CharSequence) {
                        map.put("windowsid", ((CharSequence) contentStr).toString());
                    }
                    map.put("windowstype", titleStr);
                    // The close image has no label, so a fixed label is reported in its place.
                    map.put("windowsbuttontype","关闭弹窗");
                    MonitorProvider.getInstance().traceBeaconDailogEvent("clickwindowsbutton", map);
                    mCloseButtonListener.onClick(mDialog.get());
                }
            }
        }
    };
    private CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * Binds the stored settings onto dialogView in this order: background, close image, button
     * styling, button visibility by the show flags, title, and content. The listener arguments
     * replace the controller's listener fields, so clicks use whatever was passed here.
     */
    private void dealDefaultDialog(IDialog.OnClickListener positiveBtnListener, IDialog.OnClickListener negativeBtnListener, final String titleStr,
                                   final Object contentStr, boolean showBtnLeft,
                                   Object negativeStr, boolean showBtnRight, Object positiveStr,int positiveIcon,int negativeIcon,boolean closeButtonIsVisible, final int gravityMoreThreeLineType, IDialog.OnClickListener closeButtonListener) {
        // Without a view nothing is bound and the listener fields keep their earlier values.
        if (dialogView == null) {
            return;
        }
        mNegativeButtonListener = negativeBtnListener;
        mPositiveButtonListener = positiveBtnListener;
        mCloseButtonListener = closeButtonListener;
        dialogView.setBackgroundResource(GmMcHelper.getDynamicResId("drawable_bg_mcdialog", "drawable", R.mipmap.bg_dialog));
        btn_ok = dialogView.findViewById(R.id.btn_ok);
        btn_cancel = dialogView.findViewById(R.id.btn_cancel);
        View view_button_divide = dialogView.findViewById(R.id.view_button_divide);
        img_close = dialogView.findViewById(R.id.img_mc_dialog_close);
        // The close image may be missing from a custom layout; then its styling and handler are
        // skipped.
        if (img_close != null) {
            img_close.setImageResource(GmMcHelper.getDynamicResId("ic_close", "mipmap", R.mipmap.mc_activity_close));
            if(closeButtonIsVisible){
                img_close.setVisibility(View.VISIBLE);
            }else {
                img_close.setVisibility(View.GONE);
            }
            img_close.setOnClickListener(mButtonHandler);
            int closeMarginEnd = 0;
            int closeMarginBottomEnd = 0;
            if (dialogView != null
                    && dialogView.getContext() != null
                    && dialogView.getContext().getResources() != null) {


                // Each close margin is set only when its resolved id is positive; otherwise the
                // margin from the layout stays.
                closeMarginEnd = GmMcHelper.getDynamicResId("gmmc_common_dialog_close_end_margin", "dimen", R.dimen.gmmc_common_dialog_close_end_margin);
                closeMarginBottomEnd = GmMcHelper.getDynamicResId("gmmc_comnon_dialog_close_bottom_margin", "dimen", R.dimen.gmmc_comnon_dialog_close_bottom_margin);
                // This cast requires the close image's parent to be a ConstraintLayout.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) img_close.getLayoutParams();

                if (closeMarginEnd > 0 || closeMarginBottomEnd > 0) {
                    if(closeMarginEnd > 0){
                        params.rightMargin = dialogView.getContext().getResources().getDimensionPixelSize(closeMarginEnd);
                    }

                    if(closeMarginBottomEnd > 0){
                        params.bottomMargin = dialogView.getContext().getResources().getDimensionPixelSize(closeMarginBottomEnd);
                    }
                }

                // Width and height ids are turned into pixel sizes and always applied, replacing
                // the layout's size.
                int height = GmMcHelper.getDynamicResId("gmmc_dialog_close_height", "dimen", R.dimen.gmmc_dialog_close_height);
                int width = GmMcHelper.getDynamicResId("gmmc_dialog_close_width", "dimen", R.dimen.gmmc_dialog_close_width);
                params.height = (dialogView.getContext().getResources().getDimensionPixelSize(height));
                params.width = (dialogView.getContext().getResources().getDimensionPixelSize(width));
                img_close.setLayoutParams(params);
            }

        }

        // Both buttons get the same default pixel size from the button width and height dimens,
        // whichever of them is later shown.
        if(btn_ok != null){
            btn_ok.setBackgroundResource(GmMcHelper.getDynamicResId("button_positive", "mipmap", R.mipmap.button_positive));
            if (dialogView != null && dialogView.getContext() != null && dialogView.getContext().getResources() != null) {
                btn_ok.setTextColor(dialogView.getContext().getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_bg_13", "color", R.color.gmmc_color_text_13)));


                ViewGroup.LayoutParams layoutParams = btn_ok.getLayoutParams();
                layoutParams.width = dialogView.getContext().getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_dialog_button_size_width_default", "dimen", R.dimen.gmmc_dialog_button_size_width_default));
                layoutParams.height = dialogView.getContext().getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_dialog_button_size_height_default", "dimen", R.dimen.gmmc_dialog_button_size_height_default));
                btn_ok.setLayoutParams(layoutParams);
            }
        }

        if(btn_cancel != null){
            btn_cancel.setBackgroundResource(GmMcHelper.getDynamicResId("button_negative", "mipmap", R.mipmap.button_negative));
            if (dialogView != null && dialogView.getContext() != null && dialogView.getContext().getResources() != null) {
                btn_cancel.setTextColor(dialogView.getContext().getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_bg_13", "color", R.color.gmmc_color_level_5)));

                ViewGroup.LayoutParams layoutParams = btn_cancel.getLayoutParams();
                layoutParams.width = dialogView.getContext().getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_dialog_button_size_width_default", "dimen", R.dimen.gmmc_dialog_button_size_width_default));
                layoutParams.height = dialogView.getContext().getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_dialog_button_size_height_default", "dimen", R.dimen.gmmc_dialog_button_size_height_default));
                btn_cancel.setLayoutParams(layoutParams);
            }
        }

        // Built-in labels, meaning cancel and confirm, used when negativeStr or positiveStr is
        // null.
        String btnLeft = "取消";
        String btnRight = "确定";
        // With both buttons shown, OK gets an end margin and cancel a start margin of the same
        // size, leaving a gap between them, and the divider becomes visible.
        if (showBtnRight && showBtnLeft) {
            if (btn_ok != null) {
                btn_ok.setVisibility(View.VISIBLE);
                // setButtonText may hide the button again if positiveStr is not text, even though
                // it was made visible just above.
                setButtonText(btn_ok, positiveStr != null ? positiveStr : btnRight);
                btn_ok.setOnClickListener(mButtonHandler);


                if(positiveIcon != 0){
                    setIcon(positiveIcon,btn_ok);
                }

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn_ok.getLayoutParams();
                int margin = GmMcHelper.getDynamicResId("gmmc_dialog_button_margin", "dimen", R.dimen.gmmc_dialog_button_margin);
                layoutParams.setMarginEnd(dialogView.getContext().getResources().getDimensionPixelSize(margin));
                btn_ok.setLayoutParams(layoutParams);
            }

            // The divider is only made visible in the two-button case; the other cases leave it as
            // the layout sets it.
            if (view_button_divide != null) {
                view_button_divide.setVisibility(View.VISIBLE);
            }

            if (btn_cancel != null) {
                btn_cancel.setVisibility(View.VISIBLE);
                setButtonText(btn_cancel, negativeStr != null ? negativeStr : btnLeft);
                btn_cancel.setOnClickListener(mButtonHandler);
                if(negativeIcon != 0){
                    setIcon(negativeIcon,btn_cancel);
                }

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn_cancel.getLayoutParams();
                int margin = GmMcHelper.getDynamicResId("gmmc_dialog_button_margin", "dimen", R.dimen.gmmc_dialog_button_margin);
                layoutParams.setMarginStart(dialogView.getContext().getResources().getDimensionPixelSize(margin));
                btn_cancel.setLayoutParams(layoutParams);
            }
        } else if (showBtnRight) {

            // Only the positive button: its end margin is reset to 0. The cancel button's
            // visibility is left as the layout sets it.
            if (btn_ok != null) {
                btn_ok.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.btn_ok.getLayoutParams();
                layoutParams.setMarginEnd(0);
                btn_ok.setLayoutParams(layoutParams);

                setButtonText(btn_ok, positiveStr != null ? positiveStr : btnRight);
                btn_ok.setOnClickListener(mButtonHandler);
                if(positiveIcon != 0){
                    setIcon(positiveIcon,btn_ok);
                }
            }

        } else if (showBtnLeft) {
            // Only the negative button: its end margin is reset to 0. With neither flag set, no
            // button is made visible or given a click handler.
            if (btn_cancel != null) {
                btn_cancel.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.btn_cancel.getLayoutParams();
                layoutParams.setMarginEnd(0);
                btn_cancel.setLayoutParams(layoutParams);

                setButtonText(btn_cancel, negativeStr != null ? negativeStr : btnLeft);
                btn_cancel.setOnClickListener(mButtonHandler);
                if(positiveIcon != 0){
                    setIcon(positiveIcon,btn_cancel);
                }

            }
        }


        //TITLE-----
        TextView tv_title = dialogView.findViewById(R.id.tv_mc_dialog_title);
        // The title is hidden when titleStr is empty; the "Title" placeholder text is still set
        // but not shown. Markup in titleStr is parsed by Html.fromHtml.
        ConstraintLayout layout_title  = dialogView.findViewById(R.id.layout_dialog_title);
        if (tv_title != null) {
            tv_title.setVisibility(TextUtils.isEmpty(titleStr) ? View.GONE : View.VISIBLE);
            tv_title.setText(Html.fromHtml(!TextUtils.isEmpty(titleStr) ? titleStr : "Title"));

            if (dialogView != null && dialogView.getContext() != null && dialogView.getContext().getResources() != null) {

                // The dimension is read as whole pixels and applied with a pixel unit, so no
                // further density scaling happens.
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogView.getContext().getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_dialog_title_size", "dimen", R.dimen.gmmc_queue_dialog_title_size)));
                tv_title.setTextColor(dialogView.getContext().getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_default_dialog_title", "color", R.color.gmmc_color_level_1)));
            }
            if(layout_title!= null && dialogView.getContext() != null && dialogView.getContext().getResources() != null){
                // Copies the current layout params and replaces only the height.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(layout_title.getLayoutParams());
                params.height = dialogView.getContext().getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_dialog_title_height", "dimen", R.dimen.gmmc_dialog_title_height));
                layout_title.setLayoutParams(params);

                // The title's constraints are edited inside a copy of its parent's ConstraintSet
                // and written back by applyTo.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(layout_title);
                int startMargin = 0;
                int bottomMargin = 0;
                // The fallback here is 0, so when no resource is found the lookup gives 0 and the
                // margin is skipped.
                startMargin = GmMcHelper.getDynamicResId("gmmc_dialog_title_start_margin", "dimen", 0);
                bottomMargin = GmMcHelper.getDynamicResId("gmmc_dialog_title_bottom_margin", "dimen", 0);

                // A positive start margin clears the END constraint and pins the start to the
                // parent, so the title moves from its layout position to the start edge.
                if(startMargin > 0){
                    constraintSet.clear(R.id.tv_mc_dialog_title, ConstraintSet.END);
                    constraintSet.connect(R.id.tv_mc_dialog_title,ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,dialogView.getContext().getResources().getDimensionPixelSize(startMargin));

                }

                if(bottomMargin > 0){
                    constraintSet.connect(R.id.tv_mc_dialog_title, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,dialogView.getContext().getResources().getDimensionPixelSize(bottomMargin));
                }

                constraintSet.applyTo(layout_title);
            }
        }

        //CONTENT-----
        final TextView tv_content = dialogView.findViewById(R.id.tv_mc_dialog_message);
        if (tv_content != null) {
            // For a String, text in parentheses is removed with a non-greedy pattern: "Queue full
            // (code 12), retry" becomes "Queue full , retry". Visibility is decided before
            // removal, so "(x)" alone leaves an empty but visible view.
            if(contentStr instanceof String){

                String str = (String)contentStr;
                tv_content.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
                //去掉括号内的文字
                tv_content.setText(str.replaceAll("\\(.*?\\)",""));
            }else if(contentStr instanceof CharSequence){
                CharSequence charSequence = (CharSequence)contentStr;
                tv_content.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
                tv_content.setText(charSequence);
            }else if(contentStr instanceof SpannableString){
                tv_content.setText((SpannableString) contentStr);
            }else{
                // Null or non-text content hides the message view.
                tv_content.setVisibility( View.GONE);
            }

            if (dialogView != null && dialogView.getContext() != null && dialogView.getContext().getResources() != null) {
                tv_content.setTextColor(dialogView.getContext().getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_default_dialog_content", "color", R.color.gmmc_color_level_1)));


                int margin = 0;
                int leftMargin = 0;
                int topMargin = 0;

                // The side margins, and then the top margin too, are applied only when both the
                // end and the start ids are positive; otherwise the layout's margins stay.
                margin = GmMcHelper.getDynamicResId("gmmc_dialog_common_end_margin", "dimen", 0);
                leftMargin = GmMcHelper.getDynamicResId("gmmc_dialog_common_start_margin", "dimen", 0);
                topMargin = GmMcHelper.getDynamicResId("gmmc_dialog_content_margin_top", "dimen", R.dimen.gmmc_dialog_content_margin_top);


                if(margin > 0 && leftMargin > 0){
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_content.getLayoutParams();
                    params.leftMargin = dialogView.getContext().getResources().getDimensionPixelSize(leftMargin);
                    params.rightMargin = (dialogView.getContext().getResources().getDimensionPixelSize(margin));
                    params.topMargin = (dialogView.getContext().getResources().getDimensionPixelSize(topMargin));
                    tv_content.setLayoutParams(params);
                }
            }

            // The line count is only known after layout, so gravity is chosen just before drawing.
            // The listener is never removed, so it runs again before every draw. Returning true
            // lets each draw go ahead.
            tv_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Example: with type 1, five lines are centered; with type 0 they align
                    // left/start. Fewer than three lines are always centered.
                    if (tv_content.getLineCount() >= 3) {
                        int gravity = gravityMoreThreeLineType == 1 ? Gravity.CENTER_HORIZONTAL : (Gravity.LEFT | Gravity.START);
                        tv_content.setGravity(gravity);

                    } else {
                        tv_content.setGravity(Gravity.CENTER_HORIZONTAL);

                        if(TextUtils.isEmpty(titleStr)){
                            // With no title, short content gets 50 px padding above and below.
                            tv_content.setPadding(0,50,0,50);
                        }

                    }
                    // With no title, content text becomes 18 sp, and its color changes only while
                    // the dialog is still reachable.
                    if(TextUtils.isEmpty(titleStr)){
                        tv_content.setTextSize(18);
                        if (mDialog.get() != null && mDialog.get().getContext() != null && mDialog.get().getContext().getResources() != null) {
                            tv_content.setTextColor(mDialog.get().getContext().getResources().getColor(R.color.gmmc_color_text_05));
                        }
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Replaces the message text after binding, using the same rules as dealDefaultDialog. A null
     * argument is ignored rather than hiding the view. The contentStr field is not updated, so
     * click reports still carry the earlier content.
     */
    public void setDialogContent(Object contentStr) {



        if(dialogView != null && contentStr != null){
            TextView tv_content = dialogView.findViewById(R.id.tv_mc_dialog_message);
            if (tv_content != null) {

                if(contentStr instanceof String){
                    String str = (String)contentStr;
                    tv_content.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
                    //去掉括号内的文字
                    tv_content.setText(str.replaceAll("\\(.*?\\)",""));
                }else if(contentStr instanceof CharSequence){
                    CharSequence charSequence = (CharSequence)contentStr;
                    tv_content.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
                    tv_content.setText(charSequence);
                }else if(contentStr instanceof SpannableString){
                    tv_content.setText((SpannableString) contentStr);
                }else{
                    tv_content.setVisibility( View.GONE);
                }

            }

        }
    }


    /**
     * A String is parsed as HTML, while SpannableString and other CharSequence values are set
     * unchanged. Any other object hides the button. The callers replace null with a default label
     * first.
     */
    private void setButtonText(Button btnCancel, Object text) {
        if (text instanceof String) {
            btnCancel.setText(Html.fromHtml((String) text));
        } else if (text instanceof SpannableString) {
            btnCancel.setText((SpannableString) text);
        }else if(text instanceof CharSequence){
            btnCancel.setText((CharSequence) text);
        }else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the icon at the start of the button text at its intrinsic size and sets horizontal
     * padding to 15 dp in portrait or 10 dp otherwise. It requires the dialog to still be
     * reachable, because its context is read.
     */
    private void setIcon(int res,Button btn){
        if(res != 0){

            Drawable drawable = ContextCompat.getDrawable(mDialog.get().getContext(),res);
            if(drawable !=null){
                btn.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                if(isScreenPort()){
                    btn.setPadding(DisplayUtil.DP2PX(15), 0, DisplayUtil.DP2PX(15), 0);
                }else{
                    btn.setPadding(DisplayUtil.DP2PX(10), 0, DisplayUtil.DP2PX(10), 0);
                }

            }

        }
    }

    /**
     * True only for ORIENTATION_PORTRAIT; landscape and undefined both give false.
     */
    public boolean isScreenPort(){
        Configuration mConfiguration = mDialog.get().getContext().getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        return false;

    }


    /**
     * Builder-side holder for every dialog setting; apply copies them into a controller. Unlike
     * the controller's own default, isCancelableOutside starts as true here.
     */
    public static class SYParams {
        float dimAmount = 0.8f;
        public int gravity = Gravity.CENTER;
        boolean isCancelableOutside = true;
        boolean cancelable = false;
        int animRes = 0;
        View dialogView;
        int layoutRes;

        int dialogWidth;
        int dialogHeight;


        String titleStr;
        Object contentStr;


        Object positiveStr;
        Object negativeStr;
        int negativeIcon;
        int positiveIcon;

        FragmentManager fragmentManager;

        boolean showBtnLeft;
        boolean showBtnRight;


        /**
         * Copied into mGravityMoreThreeLineType; 1 centers long content.
         */
        int type;

        /**
         * Read by apply only to turn the default dimens into pixel sizes.
         */
        Context context;

        IDialog.OnClickListener positiveBtnListener;
        IDialog.OnClickListener negativeBtnListener;
        IDialog.OnClickListener closeBtnListener;

        boolean closeButtonIsVisible;

        //  是否开启弹窗消失时的浮层动画
        boolean enableDismiss2FloatAnimation = false;

        int dismiss2FloatTransTargetX = 0;
        int dismiss2FloatTransTargetY = 0;


        /**
         * Copies every setting into the controller, overwriting its defaults and listeners.
         */
        void apply(McDialogController c) {


            c.dimAmount = this.dimAmount;
            c.gravity = this.gravity;
            c.isCancelableOutside = this.isCancelableOutside;
            c.cancelable = this.cancelable;
            c.animRes = this.animRes;


            c.titleStr = this.titleStr;
            c.contentStr = this.contentStr;
            c.positiveStr = this.positiveStr;
            c.negativeStr = this.negativeStr;
            c.negativeIcon = this.negativeIcon;
            c.positiveIcon = this.positiveIcon;
            c.showBtnLeft = this.showBtnLeft;
            c.showBtnRight = this.showBtnRight;
            c.mPositiveButtonListener = this.positiveBtnListener;
            c.mNegativeButtonListener = this.negativeBtnListener;

            c.mGravityMoreThreeLineType = this.type;

            c.mCloseButtonListener = this.closeBtnListener;
            c.closeButtonIsVisible = this.closeButtonIsVisible;

            c.enableDismiss2FloatAnimation = this.enableDismiss2FloatAnimation;
            c.dismiss2FloatTransTargetX = this.dismiss2FloatTransTargetX;
            c.dismiss2FloatTransTargetY = this.dismiss2FloatTransTargetY;

            // A positive layoutRes wins and dialogView is ignored. Without one, a dialogView is
            // required, or IllegalArgumentException is thrown.
            if (this.layoutRes > 0) {
                c.setLayoutRes(this.layoutRes);
            } else {
                if (this.dialogView == null){
                    throw new IllegalArgumentException("Dialog View can't be null");
                }
                c.dialogView = this.dialogView;
            }

            // A positive width is used as is. Otherwise the default dimen is used when a context
            // with resources is present. With dialogWidth 0 and a null context, the width is
            // DisplayUtil.DP2PX(310); the height works the same way with 220.
            if (this.dialogWidth > 0) {
                c.dialogWidth = dialogWidth;
            } else {
                if (context != null
                        && context.getResources() != null) {
                    c.dialogWidth = context.getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_dialog_size_width_default", "dimen", R.dimen.gmmc_dialog_size_width_default));
                } else {
                    c.dialogWidth = DisplayUtil.DP2PX(310);
                }
            }

            if (this.dialogHeight > 0) {
                c.dialogHeight = dialogHeight;
            } else {
                if (context != null
                        && context.getResources() != null) {
                    c.dialogHeight = context.getResources().getDimensionPixelSize(GmMcHelper.getDynamicResId("gmmc_dialog_size_height_default", "dimen", R.dimen.gmmc_dialog_size_height_default));
                } else {
                    c.dialogHeight = DisplayUtil.DP2PX(220);
                }
            }


        }

    }


}

/*
 * Shows a secondary menu as a full-height dialog docked at the start edge, built from the same
 * Builder as GmMcCgMenuDialog. The constructor reads the builder values. onCreate lays out the
 * window, pads the content for the notch, fills the user header and wires the clicks. onClick and
 * onLongClick then forward each tap to an optional CgMenuSecEventListener, which must be set
 * through setCgMenuSecEventListener; without one, only the close button does anything. A static
 * flag records whether a secondary menu is started: onStart sets it and onStop clears it.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewHolder;
import com.tencent.gamematrix.mc.host.whitelist.McHostResourceId;

public class GmMcCgSecMenuDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {
    public static final String KEY_DOWNLOAD_LEVEL = "KEY_DOWNLOAD_LEVEL";
    private static final String TAG = GmMcCgSecMenuDialog.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and readable without a dialog reference; it is
     * true between onStart and onStop.
     */
    public static boolean isSecMenuDialogShow = false;
    private Context mContext;
    private CgMenuSecEventListener mCgMenuEventListener;
    private GmMcViewHolder mViewHolder;
    private CharSequence mHeadName;
    private String mHeadUrl;
    private boolean mIsLoginCloudGame;
    private boolean mNeedShowNewVersion;
    /**
     * Padding in pixels applied on one side of the content: the top in portrait games, the left
     * otherwise.
     */
    private int mNotchHeight;
    private boolean isFirstInitial = true;

    /**
     * Private so that instances come only from build; the Builder fields are read once, here.
     */
    private GmMcCgSecMenuDialog(GmMcCgMenuDialog.Builder builder) {
        super(builder.context, R.style.GmMcCgMenuDialog);
        this.mContext = builder.context;
        this.mHeadUrl = builder.userHeadUrl;
        this.mHeadName = builder.userNickName;
        this.mIsLoginCloudGame = builder.isLoginCloudGame;
        this.mNeedShowNewVersion = builder.needShowNewVersion;
        mNotchHeight = builder.notchHeight;
    }

    public void setCgMenuSecEventListener(CgMenuSecEventListener cgMenuEventListener) {
        this.mCgMenuEventListener = cgMenuEventListener;
    }

    public static GmMcCgSecMenuDialog build(GmMcCgMenuDialog.Builder builder) {
        return new GmMcCgSecMenuDialog(builder);
    }

    /**
     * 返回一个[GmMcViewHolder]实例，内部的View来自[R.id.content]
     */
    protected GmMcViewHolder VH() {
        if (mViewHolder == null) {
            mViewHolder = GmMcViewHolder.createFromView(findViewById(android.R.id.content));
        }
        return mViewHolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cg_second_menu);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.START);
            // Portrait games use the portrait menu animation; every other game uses the default
            // menu animation.
            int menuDialogAnim = GmMcHelper.isPortraitGame() ? McHostResourceId.mPortMenuDialogAnim : McHostResourceId.mMenuDialogAnim;
            window.setWindowAnimations(menuDialogAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Wrap the width and fill the height, so with START gravity the menu appears as a side
            // panel spanning the full window height.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The cutout mode field exists only from API 28, hence the version check; older
            // devices keep the default cutout behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                GULog.i(TAG, "set layoutInDisplayCutoutMode LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                //适配 刘海屏，全屏显示
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Lays the content out as if the status bar were hidden; setAttributes then applies
            // the edited params to the window.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setAttributes(lp);
        }
        // Only one side gets mNotchHeight, the top in portrait games and the left otherwise, and
        // the other three paddings are reset to 0.
        if (GmMcHelper.isPortraitGame()) {
            VH().getView(R.id.cl_second_menu_content).setPadding(0, mNotchHeight, 0, 0);
        } else {
            VH().getView(R.id.cl_second_menu_content).setPadding(mNotchHeight, 0, 0, 0);
        }
        // Names longer than 10 characters are cut to their first 9 plus an ellipsis, so a
        // 12-character name shows 9 characters and "...", and a null name passes through as null.
        // A device login passes an empty head path. The four labels use gmmc_color_text_12 only
        // when the device login holds without a cloud-game login, and gmmc_color_text_01
        // otherwise.
        VH().setText(R.id.id_tv_second_user_name, mHeadName != null && mHeadName.length() > 10 ? mHeadName.subSequence(0, 9) + "..." : mHeadName)
                .loadFromPathOrResIdAsCircle(R.id.im_second_user_center_head, GmMcHelper.isDeviceLogin() ? "" : mHeadUrl, R.mipmap.app_closure_icon_game)
                .setGone(R.id.tv_change_account, !GmMcHelper.isDeviceLogin() || mIsLoginCloudGame)
                .setTextColor(R.id.id_tv_second_uc_time_record, GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame ? mContext.getResources().getColor(R.color.gmmc_color_text_12) : mContext.getResources().getColor(R.color.gmmc_color_text_01))
                .setTextColor(R.id.tv_second_uc_user_time_info, GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame ? mContext.getResources().getColor(R.color.gmmc_color_text_12) : mContext.getResources().getColor(R.color.gmmc_color_text_01))
                .setTextColor(R.id.id_tv_menu_private_list, GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame ? mContext.getResources().getColor(R.color.gmmc_color_text_12) : mContext.getResources().getColor(R.color.gmmc_color_text_01))
                .setTextColor(R.id.id_tv_menu_help, GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame ? mContext.getResources().getColor(R.color.gmmc_color_text_12) : mContext.getResources().getColor(R.color.gmmc_color_text_01))
                .setOnClickListener(R.id.id_im_second_menu_close, this)
                .setOnClickListener(R.id.id_second_uc_time_record, this)
                .setOnClickListener(R.id.id_second_uc_user_time_info, this)
                .setOnClickListener(R.id.id_area_menu_private, this)
                .setOnClickListener(R.id.id_area_menu_help, this)
                .setOnClickListener(R.id.id_area_menu_about, this)
                .setOnClickListener(R.id.tv_change_account, this::onClick)
                .setOnClickListener(R.id.id_area_menu_private_list, this)
                .setOnClickListener(R.id.id_area_menu_user_agreement, this)
                .setOnLongClickListener(R.id.im_second_user_center_head, this::onLongClick)
                .setGone(R.id.id_tv_second_user_id_descript, !GmMcHelper.isDeviceLogin())
                .setGone(R.id.tv_mc_version_update, mNeedShowNewVersion);
    }

    /**
     * Only the head image has this listener. The event is forwarded when a listener is set, and
     * false is returned so the long press is not reported as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        GULog.i(TAG, "onLongClick!");
        if (v.getId() == R.id.im_second_user_center_head) {
            if (mCgMenuEventListener != null) {
                mCgMenuEventListener.OnCgLongClickUserHead(this);
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        GULog.i(TAG, "onStart");
        // Paired with onStop below to keep isSecMenuDialogShow in step with the dialog's started
        // lifetime.
        isSecMenuDialogShow = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        GULog.i(TAG, "onStop");
        isSecMenuDialogShow = false;
    }

    /**
     * Dispatches by view id, and every branch except close first checks the listener, so with no
     * listener those taps are ignored. Only the privacy-compliance and about entries dismiss the
     * dialog after notifying, and only when a listener exists; the other entries leave the menu
     * open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_im_second_menu_close) {
            dismiss();
        } else if (id == R.id.id_second_uc_time_record) {
            if (this.mCgMenuEventListener != null) {
                this.mCgMenuEventListener.onCgMenuGameTimeRecord(this);
            }
        } else if (id == R.id.id_second_uc_user_time_info) {
            if (this.mCgMenuEventListener != null) {
                this.mCgMenuEventListener.onCgMenuUserGiftTime(this);
            }
        } else if (id == R.id.id_area_menu_private) {
            if (this.mCgMenuEventListener != null) {
                this.mCgMenuEventListener.onPrivacyCompliance(this);
                // Dismiss comes after the callback, so the listener is handed a dialog that is
                // still showing.
                this.dismiss();
            }
        } else if (id == R.id.id_area_menu_help) {
            if (this.mCgMenuEventListener != null) {
                this.mCgMenuEventListener.onCgMenuHelp(this);
            }
        } else if (id == R.id.id_area_menu_about) {
            if (this.mCgMenuEventListener != null) {
                this.mCgMenuEventListener.onCgMenuAbout(this);
                this.dismiss();
            }
        } else if (id == R.id.tv_change_account) {
            // tv_change_account is wired through a method reference, which reaches this same
            // onClick.
            if (this.mCgMenuEventListener != null) {
                this.mCgMenuEventListener.onCgMenuLogout(this);
            }
        } else if (id == R.id.id_area_menu_private_list) {
            if (this.mCgMenuEventListener != null) {
                this.mCgMenuEventListener.onPrivacyList(this);
            }
        } else if (id == R.id.id_area_menu_user_agreement) {
            if (this.mCgMenuEventListener != null) {
                this.mCgMenuEventListener.onUserAgreement(this);
            }
        }
    }

    /**
     * Receiver for the taps and the head long press forwarded by this dialog; each call passes the
     * dialog itself as the DialogInterface.
     */
    public interface CgMenuSecEventListener {
        void onCgMenuGameTimeRecord(DialogInterface dialog);

        void onCgMenuUserGiftTime(DialogInterface dialog);

        void onCgMenuHelp(DialogInterface dialog);

        void onCgMenuAbout(DialogInterface dialog);

        void onCgMenuLogout(DialogInterface dialog);

        void onCgMenuRealNameAuth(DialogInterface dialog);

        void onCgMenuDownload(DialogInterface dialog);

        void OnCgLongClickUserHead(DialogInterface dialog);

        void onPrivacyList(DialogInterface dialog);

        void onUserAgreement(DialogInterface dialog);

        void onPrivacyCompliance(DialogInterface dialog);
    }
}

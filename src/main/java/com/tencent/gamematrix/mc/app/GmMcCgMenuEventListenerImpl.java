/*
 * Handles taps from the in-game menu dialog. Many callbacks do nothing or only dismiss the dialog.
 * Others open help, feedback or reservation web pages, store sharpness or network-info settings in
 * GmMcCgConfig, confirm logout, open the shop in the side screen, or start a share. A share runs
 * in this order: doShare builds the share dialog and creates mAuthProvider if needed, a platform
 * tap calls startDoShare, which sends a report and then calls realDoShare to pass the picture to
 * mAuthProvider or to shareH5 to copy a link. mAuthProvider is shared state, so onActivityResult
 * forwards login results only after doShare has created it.
 */
package com.tencent.gamematrix.mc.app;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.gamematrix.mc.app.auth.share.GmMcShareListener;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.auth.GmMcAuthProvider;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig;
import com.tencent.gamematrix.mc.app.gmcg.ui.CgMenuEventListener;
import com.tencent.gamematrix.mc.app.gmcg.ui.GmMcSharpnessItem;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.home.GmMcHomeViewModel;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcActivityFinishInfo;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;
import com.tencent.gamematrix.mc.app.ui.image.GmMcImageLoader;
import com.tencent.gamematrix.mc.app.ui.util.GmMcToastUtil;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.IDialog;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;

import java.io.File;

public class GmMcCgMenuEventListenerImpl implements CgMenuEventListener {

    private static final String TAG = "GmMcCgMenuEventListener";

    /**
     * Starts as "high" and is replaced by the chosen item's pName each time
     * onCgMenuSharpnessChanged runs.
     */
    private String mCurSharpnessTag = "high";
    private String[] mRequireStoragePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private String[] mRequireVoicePermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    private String[] mRequireGPSPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private GmMcHomeActivity mActivity;
    /**
     * Created on the first doShare call and null until then, so onActivityResult ignores results
     * before any share, and realDoShare depends on doShare having run first.
     */
    private GmMcAuthProvider mAuthProvider;

    public GmMcCgMenuEventListenerImpl(GmMcHomeActivity activity) {
        mActivity = activity;
    }


    @Override
    public void onPrivacyCompliance(DialogInterface dialog) {
        // 无需处理
    }

    public void doPrivacyCompliance(GmMcHomeViewModel homeViewModel) {
    }

    @Override
    public void onCgMenuMessage(DialogInterface dialog) {
        GmMcTopToast.makeText(LibraryHelper.getAppContext(),"点击站内信",0).show();
    }

    @Override
    public void OnCgMenuHideFloat(DialogInterface dialog) {

    }

    @Override
    public void OnCgLongClickUserHead(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void OnCgMenuRealNameAuth(DialogInterface dialog) {

    }

    @Override
    public void onCgMenuCustomizeButton(DialogInterface dialog,String url) {

    }

    @Override
    public void onCgCenter(DialogInterface dialog,GmMcActivityCenterAdapterItem centerAdapterItem) {
    }

    @Override
    public void onCgGameTimeDetailRecord(DialogInterface dialog) {

    }

    /**
     * Picks a permission screen from the lowercased Build.BRAND: two brand pairs and one single
     * brand each get a vendor screen, and any unlisted brand goes straight to the system
     * app-details page.
     */
    public void toSelfSetting(Context context) {
        String brand = Build.BRAND;
        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            gotoMiuiPermission(context);
        } else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
            gotoMeizuPermission(context);
        } else if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
            gotoHuaweiPermission(context);
        } else {
            context.startActivity(getAppDetailSettingIntent(context));
        }
    }

    //小米
    private void gotoMiuiPermission(Context context) {
        try {
            // Tries the first known permission-editor activity; if starting it throws because that
            // component is absent, the catch retries a second class name, and if that also fails
            // the system app-details page is opened.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
            } catch (Exception e1) { // 否则跳转到应用详情
                context.startActivity(getAppDetailSettingIntent(context));
            }
        }
    }

    //魅族
    private void gotoMeizuPermission(Context context) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(getAppDetailSettingIntent(context));
        }
    }

    //华为
    private void gotoHuaweiPermission(Context context) {
        try {
            // An explicit component is set with FLAG_ACTIVITY_NEW_TASK, so the call also works
            // from a non-activity Context; any exception falls back to the app-details page.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(getAppDetailSettingIntent(context));
        }
    }

    /**
     * 获取应用详情页面intent
     */
    private Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from any Context, such as the
        // application context used elsewhere in this class.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and later the standard app-details action with a package: URI is used; the
        // other branch names the settings activity directly and applies only to API 8 and below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }

    @ Override
    public void onUserVipInfo(DialogInterface dialog) {
    }

    @ Override
    public void onUserAgreement(DialogInterface dialog) {
    }

    @Override
    public void onSetAutoDownLoad(boolean isAutoDownload) {

    }

    @ Override
    public void onUserPrivateSetting(DialogInterface dialog) {
    }

    @ Override
    public void onUserPermissionSetting(DialogInterface dialog) {
    }

    @ Override
    public void onPrivacyList(DialogInterface dialog) {
    }


    /**
     * 转交QQ登录授权结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mAuthProvider exists only after doShare has run, so results that arrive before any share
        // are dropped.
        if (mAuthProvider != null) {
            mAuthProvider.onQQLoginResult(requestCode, resultCode, data);
        }
    }


    @ Override
    public void onCgMenuSharpnessChanged(DialogInterface dialog, GmMcSharpnessItem sharpnessItem) {
        // Both the local tag and the persisted config receive the same pName, which keeps them in
        // step.
        mCurSharpnessTag = sharpnessItem.pName;
        GmMcCgConfig.setSharpnessTag(sharpnessItem.pName);
    }

    /**
     * 网络信息开关
     */
    @ Override
    public void onCgMenuEnableNetworkInfo(DialogInterface dialog, boolean enable) {
        GmMcCgConfig.setEnableNetworkInfo(enable);
        dialog.dismiss();
    }

    @Override
    public void onProductInfo(DialogInterface dialog) {

    }

    @Override
    public void onJoinGroup(DialogInterface dialog, String wxQrCode, String qqQrCode) {
    }

    @Override
    public void onCgMenuShare(DialogInterface dialog, boolean isLoginCloudGame) {
        // Dismisses the menu, then passes the login flag to doShare, which uses it to gate the H5
        // option.
        dialog.dismiss();
        doShare(isLoginCloudGame);
    }


    @Override
    public void onCgMenuShop(DialogInterface dialog) {
        dialog.dismiss();
        doGameShop();
    }

    @Override
    public void onCgMenuHelp(DialogInterface dialog) {
        dialog.dismiss();
        GmMcWebPageActivity.start(mActivity.getContext(),
                GmMcModel.get().getHelpWebUrl());
    }

    @Override
    public void onCgMenuFeedBack(DialogInterface dialog) {
        dialog.dismiss();
        GmMcWebPageActivity.start(mActivity.getContext(),
                GmMcModel.get().getHelpFeedbackWebUrl());
    }

    @Override
    public void onCgMenuAbout(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCgMenuLogout(DialogInterface dialog) {
        dialog.dismiss();

        // Reports to the monitor before the confirmation dialog is built; logout runs only from
        // the positive button, which dismisses first and then calls GmMcHelper.logout with true.
        MonitorProvider.getInstance().setDialogInfo(100,100);
        GmMcDialog.Builder builder = new GmMcDialog.Builder(mActivity);
        builder.setTitle("账号切换")
                .setContent("确定切换账号吗？")
                .setPositiveButton("确定", gmMcAlertDlg -> {
                    gmMcAlertDlg.dismiss();
                    GmMcHelper.logout(mActivity, true);
                })
                .setNegativeButton("取消", gmMcAlertDlg -> gmMcAlertDlg.dismiss())
                .show();

    }

    @Override
    public void onHideMenu(DialogInterface dialog){

    }

    @Override
    public void onCgUserTimeDetail(DialogInterface dialog) {

    }

    @Override
    public void onUserGameMall(DialogInterface dialog) {

    }

    @Override
    public void onCgUserGiftTimeDetail(DialogInterface dialog) {

    }

    @Override
    public void onCgMenuDownload(DialogInterface dialog) {
        dialog.dismiss();
    }


    @Override
    public void onCgMenuOrder(DialogInterface dialog) {
        dialog.dismiss();
        String reserveUrl = GmMcModel.get().getReserveUrl();
        GmMcWebPageActivity.start(mActivity.getContext(),reserveUrl);
    }

    @ Override
    public void onCgMenuCgDebug(DialogInterface dialog) {
        dialog.dismiss();
    }

    @ Override
    public void onCgMenuExitGame(DialogInterface dialog) {
        dialog.dismiss();
    }

    @ Override
    public void onCgMenuAgainGame(DialogInterface dialog) {
        dialog.dismiss();
    }


    /**
     * Used by every image share in realDoShare; each outcome is logged with the platform value and
     * shown as a toast, and on failure the error text is appended.
     */
    private GmMcShareListener mShareListener = new GmMcShareListener() {
        @ Override
        public void shareSuccess(int platform) {
            GULog.i(TAG, "shareSuccess platform: " + platform);
            GmMcToastUtil.show("分享成功");
        }

        @ Override
        public void shareFailed(int platform, String errorInfo) {
            GULog.i(TAG, "shareFailed platform: " + platform + ", errorInfo: " + errorInfo);
            GmMcToastUtil.show("分享失败: " + errorInfo);
        }

        @ Override
        public void shareCanceled(int platform) {
            GULog.i(TAG, "shareCanceled platform: " + platform);
            GmMcToastUtil.show("分享取消");
        }
    };

    /**
     * Reads the application's current configuration, so the result follows the orientation at the
     * moment doShare sizes the dialog.
     */
    private boolean isScreenPort() {
        return LibraryHelper.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Creates mAuthProvider if needed, then shows the share dialog at 330x559 dp in portrait or
     * 550x320 dp in landscape and wires each platform area to startDoShare with codes 1 to 5.
     */
    public void doShare(boolean isLoginCloudGame) {
        if(mAuthProvider == null){
            mAuthProvider = GmMcAuthProvider.getInstance(mActivity);
        }

        // With no picture path set, only a notice dialog appears and nothing is reported, because
        // every image share in realDoShare sends this same path.
        if (StringUtil.isEmpty(GmMcModel.get().getSharePicUrl())) {
            GULog.i(TAG, "doShare failed, not set share picture");
            new GmMcDialog.Builder(mActivity).setTitle("提示")
                    .setContent("暂不支持此类分享！").setPositiveButton("确定", IDialog::dismiss)
                    .show();
            return;
        }
        MonitorProvider.getInstance().setDialogInfo(GmMcModel.get().getWindId(),100);
        new GmMcDialog.Builder(mActivity)
                .setDialogView(R.layout.layout_share_dialog)
                .setWidth(DisplayUtil.DP2PX(isScreenPort() ? 330.0f : 550.0f))
                .setHeight(DisplayUtil.DP2PX(isScreenPort() ? 559.0f : 320.0f))
                .setCancelable(true)
                .setCancelableOutSide(true)
                .setBuildChildListener((dialog, view, position) -> {
                    // 关闭按钮
                    final ImageView closeButton = view.findViewById(R.id.iv_mc_share_dialog_close);
                    closeButton.setOnClickListener(v -> dialog.dismiss());
                    closeButton.setBackgroundResource(GmMcHelper.getDynamicResId("ic_close", "mipmap", R.mipmap.icon_banner_dialog_close));

                    //加载图片
                    final ImageView pictureView = view.findViewById(R.id.iv_mc_banner_dialog_picture);
                    ConstraintLayout share_button = view.findViewById(R.id.share_button);
                    share_button.setBackgroundResource(GmMcHelper.getDynamicResId("bg_share", "mipmap", R.mipmap.bg_share));
                    // The share picture value is loaded as a local File, not fetched as a remote
                    // URL.
                    GmMcImageLoader.loadFromFile(pictureView, new File(GmMcModel.get().getSharePicUrl()),DisplayUtil.DP2PX(10.0f));

                    // The H5 area is hidden when the link is null or empty, so shareH5 can only be
                    // reached when a link is set.
                    view.findViewById(R.id.id_area_share_h5).setVisibility(GmMcModel.get().getH5ShareLink() == null || GmMcModel.get().getH5ShareLink().isEmpty()? View.GONE : View.VISIBLE);
                    // QQ好友
                    view.findViewById(R.id.id_area_share_qq_friend).setOnClickListener(v -> startDoShare(1));
                    // QQ空间
                    view.findViewById(R.id.id_area_share_qq_zone).setOnClickListener(v -> startDoShare(2));
                    // 微信好友
                    view.findViewById(R.id.id_area_share_wx_friend).setOnClickListener(v -> startDoShare(3));
                    // 微信朋友圈
                    view.findViewById(R.id.id_area_share_wx_cycle).setOnClickListener(v -> startDoShare(4));
                    view.findViewById(R.id.id_area_share_h5).setOnClickListener(v -> {
                        // H5 sharing needs both a device login and the isLoginCloudGame flag
                        // passed into doShare; otherwise only a reminder toast appears.
                        if (GmMcHelper.isDeviceLogin() && isLoginCloudGame) {
                            startDoShare(5);
                        } else {
                            GmMcTopToast.makeText(LibraryHelper.getAppContext(),LibraryHelper.getAppContext().getText(R.string.mc_login_reminder),0).show();
                        }
                    });

                })
                .show();
    }
    
    /**
     * Sends report 60 before sharing and calls realDoShare on both success and failure, so the
     * report never blocks a share. When time is granted (time_pkg_second > 0) a message is shown:
     * for example, announce "X" and formatted duration D give "X完成, 增加D时长(period有效)". The colour
     * span from str.length() covers exactly D, and only the plain text reaches showLoadResultMsg.
     */
    private void startDoShare(int type) {
        GULog.i(TAG,"startDoShare type: "+type);
        GmMcModel.get().postReportActivityPackage(60, new GmMcModel.ModelResultListener<GmMcActivityFinishInfo>() {
            @Override
            public void onResultSuccess(GmMcActivityFinishInfo data) {
                if (data != null && data.time_pkg_second > 0) {
                    String str = data.remind_announce+ "完成, 增加";
                    String str2 = TimeUtil.calcTimeGapInSecond(data.time_pkg_second);
                    SpannableString sp =  new SpannableString(str+str2 +"时长("+data.time_pkg_period+"有效)");
                    sp.setSpan( new ForegroundColorSpan(Color.parseColor("#ffbb2c")), str.length(), str.length()+str2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mActivity.showLoadResultMsg(sp.toString());
                }
                realDoShare(type);
            }
            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                realDoShare(type);
            }
        });
    }

    /**
     * Maps the tap code to a target: 1 and 2 call shareImageToQQ with false and true, 3 and 4 call
     * shareImageToWX with false and true, and 5 copies the H5 link; any other code does nothing.
     */
    private void realDoShare(int type) {
        switch (type) {
            case 1: // QQ好友
                mAuthProvider.shareImageToQQ(mActivity, mShareListener, GmMcModel.get().getSharePicUrl(), false);
                break;
            case 2: // QQ空间
                mAuthProvider.shareImageToQQ(mActivity, mShareListener, GmMcModel.get().getSharePicUrl(), true);
                break;

            case 3: // 微信好友
                mAuthProvider.shareImageToWX(mShareListener, GmMcModel.get().getSharePicUrl(), false);
                break;

            case 4: // 微信朋友圈
                mAuthProvider.shareImageToWX(mShareListener, GmMcModel.get().getSharePicUrl(), true);
                break;

            case 5: // H5
                shareH5();
                break;
        }
    }

    private void shareH5() {
        // The bind openid is appended with "&", so the stored link is expected to already carry a
        // query part; for example, a link ending in ?a=1 becomes ?a=1&mc_uid=<openid>.
        String url = GmMcModel.get().getH5ShareLink() + "&mc_uid=" + GmMcModel.get().getBindOpenid();
        GULog.i(TAG, "shareH5 url: " + url);
        // The link goes to the clipboard instead of a share call, and a toast then tells the user
        // to go and share it.
        ClipboardManager cmb = (ClipboardManager) LibraryHelper.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Url", url);
        cmb.setPrimaryClip(mClipData);
        GmMcTopToast.makeText(LibraryHelper.getAppContext(),LibraryHelper.getAppContext().getText(R.string.share_go_to_share),0).show();
    }

    private void doGameShop() {
        // A null or empty shop URL only writes a log line and returns, so the menu tap has no
        // visible effect.
        String externalShopUrl = GmMcModel.get().getExternalShopUrl();
        if(externalShopUrl==null || externalShopUrl.isEmpty()){
            GULog.i(TAG, "doGameShop failed, not set shop url");
            return;
        }

        // The page is loaded into the side screen before actionShowSideScreen(false) is called.
        if(mActivity!=null){
            mActivity.loadSideScreenWebPage(externalShopUrl);
            mActivity.actionShowSideScreen(false);
        }

    }

}

/*
 * Contract a home-screen view implements so other code can drive it without knowing the concrete
 * activity. Its methods cover launch failure, download progress and readiness for both the game
 * and the app (reported as DownLoadStateInfo), user and play-time display, account certification
 * and other dialogs, download banners, the side screen, a stream start and toasts. Each is a
 * one-way command with no return value, so any result must come back through listeners passed as
 * arguments, such as the View.OnClickListener in showButtonToast and showDownloadButton.
 */
package com.tencent.gamematrix.mc.app.home;

import android.text.SpannableString;
import android.view.View;

import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.mc.app.data.GmMcUserAllInfo;
import com.tencent.gamematrix.mc.app.model.GmMcMenuInfo;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;

public interface IHomeActivityView {
    // 登录云游戏失败
    void onLaunchFail(int errorCode, String errorData);

    /**
     * Game-side readiness callback; handleMcAppPrepared is its app-side counterpart and takes the
     * same state type.
     */
    void handleGameAppPrepared(DownLoadStateInfo pDownLoadStateInfo);

    void handleMcAppPrepared(DownLoadStateInfo pDownLoadStateInfo);

    void showGameAppDialog(DownLoadStateInfo info);

    void showYoundDialog();

    // 展示用户相关信息
    void showUserInfo(int backFlag, GmMcMenuInfo menuInfo);

    void setDragLayoutRedDot();

    /**
     * The loaddata flag is passed through to the implementer; the overload below takes no item and
     * no flag.
     */
    void showActivityCenterDialog(GmMcActivityCenterAdapterItem item, boolean loaddata);

    void showActivityCenterDialog();
    
    /**
     * One call carries visibility, progress value and label text together, so a hide call must
     * still pass the other two arguments.
     */
    void showLoadProgress(boolean show, int progress, String loading);

    void showRedDotOnDragView();

    void checkDowningDialog();

    // 带按钮的ToastTips
    void showButtonToast(CharSequence text, CharSequence buttonText, View.OnClickListener listener);

    // 游戏 or APP 下载进度展示
    void showMcAppDownload(DownLoadStateInfo pDownLoadStateInfo);
    /**
     * Game-side counterpart to showMcAppDownload, so one download state type can be routed to
     * either view.
     */
    void showGameAppDownload(DownLoadStateInfo pDownLoadStateInfo);

    void showTimeEmptyDialog(String title, String message);

    // 账号认证弹框
    void showAccountCertDialogForce(String content);

    // 按需展示账号认证弹框
    void showAccountCertDialogIfNecessary(boolean showSkip, String btnSkipText, boolean isForce);

    //游戏下载banner
    void showDownloadButton(CharSequence msg, CharSequence progress,CharSequence btnText,
                            View.OnClickListener onMsgEntryClick, View.OnClickListener onActionClick );
    //游戏下载banner展示的情况
    void showDownloadBanner(SpannableString spannableString, int resId, int frameCount, boolean reallyShow);

    //点击游戏下载
    void clickDownload();

    /**
     * Like showDownloadBanner, it takes a reallyShow flag, so callers pass false rather than
     * calling a separate hide method.
     */
    void actionShowSideScreen(boolean reallyShow);

    void startDouyuStream(String mrl);

    /**
     * Takes two flags, isCancel and first, which the implementer interprets.
     */
    void cancelDownloadBanner(boolean isCancel, boolean first);

    void updateLaunchPageContent(DownLoadStateInfo downLoadStateInfo);

    void showRealPlayTime(GmMcUserAllInfo userAllInfo, boolean play);

    void showToastMessage(String message);

    /**
     * Overload adding an isCloudGame flag to the single-argument showToastMessage.
     */
    void showToastMessage(String message, boolean isCloudGame);
}

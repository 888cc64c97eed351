/*
 * Login presenter for QQ and WeChat sign-in. It gets a platform token from the auth provider,
 * posts it to the model's login call and reports the outcome to the view. Tokens come in through
 * the IAuthListener callbacks registered in connect or through a biz-auth activity result, and
 * both routes end in doLoginForQQ or doLoginForWx. On success the provider is told the login
 * finished, the view advances and login events are traced. Error code 103 opens a dialog whose
 * continue button retries with repeat set to 1.
 */
package com.tencent.gamematrix.mc.app.login;

import android.content.Intent;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;
import com.tencent.gamematrix.gubase.login.GUBizAuthResult;
import com.tencent.gamematrix.mc.app.GmMcConstant;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.GmMcAuthProvider;
import com.tencent.gamematrix.mc.app.auth.account.AccountPlatform;
import com.tencent.gamematrix.mc.app.auth.account.IAuthListener;
import com.tencent.gamematrix.mc.app.auth.platform.qq.QQInfoBean;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcLoginResult;
import com.tencent.gamematrix.mc.app.ui.mvp.GmMcMvpDelegate;
import com.tencent.gamematrix.mc.app.ui.mvp.GmMcPresenter;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;

public class GmMcLoginPresenter extends GmMcPresenter implements GmMcLoginContract.Presenter, IAuthListener {

    private static final String TAG = GmMcLoginPresenter.class.getSimpleName();

    private GmMcMvpDelegate<GmMcModel, GmMcLoginContract.View, GmMcLoginContract.Presenter> mMvpDelegate;
    private GmMcAuthProvider mAuthProvider;
    /**
     * Repeat flag passed to the model's login calls: 0 normally, 1 after the user chooses to
     * continue in the 103 dialog. Success, any other failure and cancel all reset it to 0.
     */
    private int mRepeat = 0;

    /**
     * Package-private, so only the login activity in this package creates it.
     */
    GmMcLoginPresenter() {
    }

    /**
     * Subscribing does nothing here; the paired unsubscribe cancels pending model work.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void connect(GmMcMvpDelegate mvpDelegate) {
        mMvpDelegate = mvpDelegate;
        // connect must run before any login call, because it supplies both the delegate and the
        // auth provider. Setting the listener routes the platform auth callbacks back into this
        // presenter.
        mAuthProvider = GmMcAuthProvider.getInstance(mMvpDelegate.queryView().getActivity());
        mAuthProvider.setListener(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // Pending model requests are cancelled whenever the screen pauses.
        mMvpDelegate.queryModel().cancel();
    }

    @Override
    public void doQQLogin() {
        GULog.i("gmmc", "GmMcLoginPresenter doQQLogin");
        mAuthProvider.doQQLoginAction(mMvpDelegate.queryView().getActivity());
    }

    @Override
    public void doWxLogin() {
        GULog.i("gmmc", "GmMcLoginPresenter doWxLogin");
        mAuthProvider.doWXLoginAction(mMvpDelegate.queryView().getActivity(), TAG);
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        GULog.i("gmmc", "GmMcLoginPresenter onPageResult: " + requestCode + "|" + resultCode);
        // Only the biz-auth request code is handled; other results are ignored.
        if (requestCode == GmMcConstant.REQUEST_CODE_BIZ_AUTH) {
            onGmCgBizAuthResult(GUBizAuthHelper.getBizAuthResult(data), GUBizAuthHelper.getBizAuthFailedMessage(data));
        }
    }

    private void onGmCgBizAuthResult(GUBizAuthResult bizAuthResult, String failedMsh) {
        // A missing auth result ends in the failure message taken from the same intent.
        if (bizAuthResult == null) {
            onLoginFail(failedMsh);
            return;
        }

        // Channel type 2 uses the QQ token fields and 1 uses the WeChat code; any other value does
        // nothing.
        if (bizAuthResult.pChannelType == 2) {
            doLoginForQQ(bizAuthResult.pQQUserToken, bizAuthResult.pQQUserPayToken,
                    bizAuthResult.pQQUserPf, bizAuthResult.pQQUserPfKey, mRepeat);
        } else if (bizAuthResult.pChannelType == 1) {
            doLoginForWx(bizAuthResult.pWeChatFinalCode, mRepeat);
        }
    }

    @Override
    public void onQQPlatformAuthOk(int actionType, QQInfoBean qqRes) {
        // Both platform callbacks pass the current mRepeat, so a WeChat re-auth started after a
        // 103 prompt logs in with repeat 1.
        doLoginForQQ(qqRes.access_token, qqRes.pay_token, qqRes.pf, qqRes.pfkey, mRepeat);
    }

    @Override
    public void onWXPlatformAuthOk(int actionType, String token) {
        doLoginForWx(token, mRepeat);
    }

    @Override
    public void onPlatformAuthFail(String msg) {
        onLoginFail(msg);
    }

    private void doLoginForQQ(String accessToken, String payToken, String pf, String pfKey, int repeat) {
        mMvpDelegate.queryModel().postLoginForQQ(accessToken, payToken, pf, pfKey, repeat, new GmMcModel.ModelResultListener<GmMcLoginResult>() {
            @Override
            public void onResultSuccess(GmMcLoginResult data) {
                // A null result or user is logged as null here; the result is checked again below.
                GULog.i("gmmc", "GmMcLoginPresenter doLoginForQQ success: " + (data == null || data.user == null ? null : data.user.nick_name + "|" + data.user.uid));
                mMvpDelegate.queryView().showLoadResultMsg(mMvpDelegate.queryView().getContext().getString(R.string.mc_login_succeed));
                // The provider is told the login finished before the view advances, and both
                // happen even when data is null.
                mAuthProvider.onLoginFinished(AccountPlatform.QQ, data);
                mMvpDelegate.queryView().goNextPage();
                // Login events are traced only when a result object is present.
                if (data != null) {
                    onLoginSuccess("qq", data.is_new);
                }
                mRepeat = 0;
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                if (errorMsg != null && errorMsg.mErrorCode == 103) {//当账号将注销的时候，支持继续登录方式的对话框
                    // Only the QQ path records dialog info for this prompt.
                    MonitorProvider.getInstance().setDialogInfo(103, 100);
                    new GmMcDialog.Builder(mMvpDelegate.queryView().getContext())
                            .setTitle("提示")
                            .setContent(mMvpDelegate.queryView().getContext().getString(R.string.mc_account_delete))
                            .setPositiveButton("继续登录", dialog -> {
                                dialog.dismiss();
                                mRepeat = 1;
                                // The QQ retry reuses the tokens captured from the first attempt
                                // and passes repeat 1 directly.
                                doLoginForQQ(accessToken, payToken, pf, pfKey, 1);
                            })
                            .setNegativeButton("取消登录", dialog -> {
                                mRepeat = 0;
                                dialog.dismiss();
                            })
                            .show();
                } else {
                    // errorMsg may be null on this path, so its message is read only when present.
                    onLoginFail(errorMsg != null ? errorMsg.mErrorMsg : null);
                    mRepeat = 0;
                }
            }
        });
    }

    private void doLoginForWx(String token, int repeat) {
        mMvpDelegate.queryModel().postLoginForWx(token, repeat, new GmMcModel.ModelResultListener<GmMcLoginResult>() {
            @Override
            public void onResultSuccess(GmMcLoginResult data) {
                GULog.i("gmmc", "GmMcLoginPresenter doLoginForWx success: " + (data == null || data.user == null ? null : data.user.nick_name + "|" + data.user.uid));
                mMvpDelegate.queryView().showLoadResultMsg(mMvpDelegate.queryView().getContext().getString(R.string.mc_login_succeed));
                mAuthProvider.onLoginFinished(AccountPlatform.WX, data);
                mMvpDelegate.queryView().goNextPage();
                if (data != null) {
                    onLoginSuccess("wx", data.is_new);
                }
                mRepeat = 0;
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                if (errorMsg != null && errorMsg.mErrorCode == 103) {//当账号将注销的时候，支持继续登录方式的对话框
                    new GmMcDialog.Builder(mMvpDelegate.queryView().getContext())
                            .setTitle("提示")
                            .setContent(mMvpDelegate.queryView().getContext().getString(R.string.mc_account_delete))
                            .setPositiveButton("继续登录", dialog -> {
                                dialog.dismiss();
                                mRepeat = 1;
                                // The WeChat retry restarts platform auth instead of reusing the
                                // old token. The new token comes back through onWXPlatformAuthOk,
                                // which passes mRepeat, now 1.
                                doWxLogin();
                            })
                            .setNegativeButton("取消登录", dialog -> {
                                mRepeat = 0;
                                dialog.dismiss();
                            })
                            .show();
                } else {
                    onLoginFail(errorMsg != null ? errorMsg.mErrorMsg : null);
                    mRepeat = 0;
                }
            }
        });
    }

    private void onLoginFail(String msg) {
        GULog.i("gmmc", "GmMcLoginPresenter onLoginFail: " + msg);
        // The message may be null when the failure carried no error object.
        mMvpDelegate.queryView().showLoadResultMsg(msg);
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess(String login_channel, boolean isNewUser) {
        // The channel is set before the events are traced. For example, a new WeChat user sets
        // "wx" and traces both suclogin and sucregister.
        MonitorProvider.getInstance().setLoginChannel(login_channel);
        MonitorProvider.getInstance().traceBeaconWithChannelEvent("suclogin", null);
        if (isNewUser) {
            //新用户注册成功
            MonitorProvider.getInstance().traceBeaconWithChannelEvent("sucregister", null);
        }
    }
}

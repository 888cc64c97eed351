/*
 * Wraps the QQ open SDK for login, content sharing, opening links in QQ and jumping to QQ mini
 * programs. The static settings are read only in init, so they must be set before create for an
 * instance to use them. Each login entry point either replays a stored session or starts an SDK
 * login with this object as the callback. The host activity must forward its results through
 * onLoginResult. onComplete stores the tokens and then either reports success at once for
 * delegated logins or first fetches the user's profile. Share calls record their listener and
 * share type in fields that the inner share callback reads when the SDK answers.
 */
package com.tencent.gamematrix.gubase.auth.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.gamematrix.mc.app.auth.share.GmMcShareListener;
import com.tencent.gamematrix.gubase.auth.qq.CGQQInfoBean;
import com.tencent.gamematrix.mc.app.auth.platform.qq.IQQOpenCb;
import com.tencent.gamematrix.gubase.auth.qq.CGQQOpenConst;
import com.tencent.gamematrix.gubase.auth.utils.AppUtil;
import com.tencent.gamematrix.gubase.auth.utils.ImageUtil;
import com.tencent.gamematrix.gubase.util.util.JsonUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *  QQ开放平台接口
 */
public class CGQQOpenSdkImpl implements IUiListener {
	private static final String TAG = CGQQOpenSdkImpl.class.getSimpleName();

	/**
	 * These three statics are read only inside init, so changes affect instances created
	 * afterwards, not existing ones.
	 */
	private static boolean sIsPermissionGranted = false;
	private static String  sAppAuthorities = "";
	private static String  sBuildModelInfo = "";

	private Tencent        mTencent;
	private IQQOpenCb     mRespListener;
	private Context        mContext;
	/**
	 * Reassigned in init, so this initializer only matters before init runs.
	 */
	private String         mAppid            = CGQQOpenConst.getQQOpenAppId();
	/**
	 * Defaults to 1; when set to 2, onLoginResult routes SDK results to the share callback instead
	 * of the login callbacks.
	 */
	private int            mActionType       = 1;
	/**
	 * Filled in two stages: tokens by initOpenidAndToken, then nickname, gender and avatar by the
	 * user-info request on the non-delegated path.
	 */
	public CGQQInfoBean    mQQInfoBean       = new CGQQInfoBean();
	/**
	 * Each login entry point resets this flag, and onComplete reads it to decide whether the
	 * profile must be fetched before success is reported.
	 */
	public boolean         mIsDelegateAction = false;
	private String         mQQVersion;

	/**
	 * Only one share can be tracked at a time: each share call overwrites the listener and the
	 * type (1 for contacts, 2 for Qzone), and the shared callback reports whichever was set last.
	 */
	private QQShareUiListener  mShareUiListener = new QQShareUiListener();
	private GmMcShareListener  mShareListener;
	private int mShareType;

	/**
	 * An empty buildModel makes init call the one-argument SDK overload, so the model string is
	 * only passed on when it has content.
	 */
	public static void setIsPermissionGranted(boolean enable, String buildModel) {
		sIsPermissionGranted = enable;
		sBuildModelInfo = buildModel;
	}

	/**
	 * 设置 AppAuthorities
	 * @param authorities
	 */
	public static void setAppAuthorities(String authorities) {
		sAppAuthorities = authorities;
	}

	/**
	 * Passes the application context to init, so the instance never keeps a reference to the
	 * caller's activity.
	 */
	public static CGQQOpenSdkImpl create(Context context) {
		CGQQOpenSdkImpl qqopen = new CGQQOpenSdkImpl();
		qqopen.init(context.getApplicationContext());
		return qqopen;
	}

	private CGQQOpenSdkImpl() {
	}

	private void init(Context context) {
		mAppid = CGQQOpenConst.getQQOpenAppId();
		mContext = context;
		// A non-empty authorities string selects the three-argument createInstance; otherwise the
		// SDK's default is used.
		if (StringUtil.notEmpty(sAppAuthorities)) {
			mTencent = Tencent.createInstance(mAppid, context, sAppAuthorities);
		} else {
			mTencent = Tencent.createInstance(mAppid, context);
		}
		if (StringUtil.notEmpty(sBuildModelInfo)) {
			Tencent.setIsPermissionGranted(sIsPermissionGranted, sBuildModelInfo);
		} else {
			Tencent.setIsPermissionGranted(sIsPermissionGranted);
		}
		// The detected QQ version is only logged here and is not read again.
		mQQVersion = AppUtil.getVersionByPackageName(context, "com.tencent.mobileqq");
		GULog.i(TAG, "init mQQVersion: "+ mQQVersion +", "+ "mAppid: "+mAppid);
	}

	public void destroy() {

	}

	/**
	 * check login permission
	 */
	public boolean isSupport() {
		GULog.i(TAG, "isSupport mTencent is null = "+ (mTencent == null) + ", mContext is null = "+ (mContext == null));
		// If init did not produce an SDK instance or a context, login is reported as unsupported
		// without checking installed apps.
		if (mTencent == null || mContext == null) {
			// component error
			return false;
		}

		return isQQOrTimSupport(mContext);
	}

	/**
	 * 检测是否安装了支持新授权接口的 QQ 版本（8.3.6 及以上）
	 * @return
	 */
	public boolean isSupportNewDelegateAuthorize() {
		GULog.i(TAG, "isSupportNewDelegateAuthorize, mTencent is null: "+ (mTencent == null));
		if (mTencent == null) {
			return false;
		}

		// Only the QQ package is checked against the minimum version "8.3.6"; TIM does not count
		// here, unlike in isSupport.
		return AppUtil.checkAPKInstalled(mContext, "com.tencent.mobileqq" ,"8.3.6");
	}

	/**
	 * 检测客户端是否安装 qq 或者 tim
	 */
	private boolean isQQOrTimSupport(Context context) {
		GULog.i(TAG, "isQQOrTimSupport context: "+ context.getClass().getName());
		/**
		 * 检测qq
		 */
		boolean qqInstalled = false;
		try {
			// getPackageInfo throws NameNotFoundException for an app that is not installed, so the
			// catch leaves the flag false; other exceptions are not caught.
			qqInstalled = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES) != null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		/**
		 * 检测tim
		 */
		boolean timInstalled = false;
		try {
			timInstalled = context.getPackageManager().getPackageInfo("com.tencent.tim", PackageManager.GET_SIGNATURES) != null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return qqInstalled || timInstalled;
	}

	/**
	 * check qq-login permission
	 */
	public boolean isQQSupport(Context context) {
		GULog.i(TAG, "isQQOrTimSupport context: "+ context.getClass().getName());
		/**
		 * 检测qq
		 */
		boolean qqInstalled = false;
		try {
			qqInstalled = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES) != null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return qqInstalled;
	}

	/**
	 * set qq-login callback
	 * @param listener
	 */
	public void setListener(IQQOpenCb listener) {
		mRespListener = listener;
	}

	/**
	 * 设置当前QQ授权行为
	 * @param type
	 */
	public void setActionType(int type) {
		mActionType = type;
	}

	/**
	 * 获取当前QQ授权行为
	 * @return
	 */
	public int getActionType() {
		return mActionType;
	}

	/**
	 * get qq session
	 */
	public String getQQSessionToken() {
		// Returns null unless the SDK session is valid and the token carries an openid.
		if (isSessionReady()) {
			return mTencent.getAccessToken();
		}
		return null;
	}

	/**
	 * open url in QQ
	 * @param url
	 */
	public void openUrlInQQ(String url) {
		try {
			/**
			 *  url is passed base64-encoded to the QQ forward scheme
			 */
			url = "mqqapi://forward/url?plg_auth=1&url_prefix="+ StringUtil.encodeToBase64(url);
			Intent browerIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			// NEW_TASK is required because mContext is the application context, and Android
			// refuses to start an activity from a non-activity context without it.
			browerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(browerIntent);
		} catch (Exception e) {
			// Any failure, including no app handling the scheme, is only printed, so the caller
			// gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * do qq-login
	 * @param activity
	 * @param forceLogin true 重新登录，false 登录已经授权过
	 * @return true
	 */
	public boolean loginProc(Activity activity, boolean forceLogin) {
		GULog.i("auth", "CGQQOpenSdkImpl loginProc: "+ forceLogin);
		mIsDelegateAction = false;
		reportAction("loginProc");

		if (mTencent.isSessionValid() && !forceLogin) {
			// Reloading the saved session and priming the SDK cache before onComplete lets the
			// later user-info request use the restored token.
			JSONObject info = mTencent.loadSession(mAppid);
			mTencent.initSessionCache(info);
			onComplete(info);
		} else {
			mTencent.login(activity, "get_simple_userinfo", this);
		}
		return true;
	}

	/**
	 * delegated qq-login with proxy appid and token
	 * @param activity
	 * @param wyyhOpenId proxy appid
	 * @param wyyhToken proxy token
	 */
	public void delegateLoginProc(Activity activity, String wyyhOpenId, String wyyhToken) {
		GULog.i("auth", "CGQQOpenSdkImpl delegateLoginProc: "+ wyyhOpenId +" proxyToken empty: "+ TextUtils.isEmpty(wyyhToken));

		mIsDelegateAction = true;
		reportAction("delegateLoginProc");

		HashMap<String, Object> loginData = new HashMap<>();

		// Only SENSOR_LANDSCAPE triggers the restore flag; an activity locked to plain LANDSCAPE
		// does not add it.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			loginData.put(Constants.KEY_RESTORE_LANDSCAPE, true);
		}

		// Empty proxy values are left out of the map rather than sent as empty strings.
		if (!TextUtils.isEmpty(wyyhOpenId)) {
			loginData.put(Constants.KEY_PROXY_APPID, wyyhOpenId);
		}
		if (!TextUtils.isEmpty(wyyhToken)) {
			loginData.put("key_proxy_token", wyyhToken);
		}

		// Unlike the other login paths, this requests the "all" scope and enables QR code login,
		// passed as map entries.
		loginData.put(Constants.KEY_SCOPE, "all");
		loginData.put(Constants.KEY_QRCODE, true);
		mTencent.login(activity, this, loginData);
	}

	/**
	 * do qq-login from a fragment
	 * @param fragment
	 * @param forceLogin
	 * @return
	 */
	public boolean loginProcInFragment(Fragment fragment, boolean forceLogin) {
		GULog.i("auth", "CGQQOpenSdkImpl loginProcInFragment: "+ forceLogin);
		mIsDelegateAction = false;
		reportAction("loginProcInFragment");

		if (mTencent.isSessionValid() && !forceLogin) {
			JSONObject info = mTencent.loadSession(mAppid);
			mTencent.initSessionCache(info);
			onComplete(info);
		} else {
			mTencent.login(fragment.getActivity(), "get_simple_userinfo", this);
		}
		return true;
	}

	/**
	 * share image to QQ contacts
	 * @param activity
	 * @param listener
	 * @param imagePath
	 */
	public void shareImageToQQ(Activity activity, GmMcShareListener listener, String imagePath) {
		mShareListener = listener;
		mShareType = 1;

		// The limit is 5 * 1024 * 1024 = 5,242,880 bytes, and a file of exactly that size is
		// rejected; a missing file has length 0 and passes this check.
		if (new File(imagePath).length() >= 5 * 1024 * 1024L) {
			// 检测大小
			if (mShareListener != null) {
				// Fails synchronously with a fixed message and share type 1, and the SDK is never
				// called.
				mShareListener.shareFailed(mShareType, "\u5206\u4eab\u7684\u56fe\u7247\u5927\u5c0f\u8d85\u8fc7\u9650\u5236");
			}
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("imageLocalUrl", imagePath);
		bundle.putString("appName", SystemUtil.getAppName(activity));
		bundle.putInt("req_type", 5);
		mTencent.shareToQQ(activity, bundle, mShareUiListener);
	}

	/**
	 * share image to QQ zone
	 * @param activity
	 * @param listener
	 * @param imagePath
	 */
	public void shareImageToQzone(Activity activity, GmMcShareListener listener, String imagePath) {
		GULog.i(TAG, "shareImageToQzone");
		mShareListener = listener;
		mShareType = 2;
		Bundle params = new Bundle();
		params.putInt("req_type", 3);
		params.putString("summary", "\u5206\u4eab");
		ArrayList<String> imageUrls = new ArrayList<>();
		imageUrls.add(imagePath);
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.publishToQzone(activity, params, mShareUiListener);
	}

	/**
	 * share URL to QQ contacts
	 * @param activity
	 * @param listener
	 * @param shareUrl
	 * @param title
	 * @param desc
	 * @param iconUrl
	 * @param resIcon
	 */
	public void shareToQQ(Activity activity, GmMcShareListener listener, String shareUrl, String title, String desc, String iconUrl, int resIcon) {
		GULog.i(TAG, "shareToQQ");
		mShareListener = listener;
		mShareType = 1;

		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("appName", SystemUtil.getAppName(activity));
		bundle.putString("title", title);
		bundle.putString("summary", desc);
		bundle.putString("targetUrl", shareUrl);
		// A non-empty icon URL is sent as is; otherwise the resource icon is saved to a local file
		// and that path is sent.
		if (iconUrl != null && iconUrl.length() > 0) {
			/**
			 * 使用URL
			 */
			bundle.putString("imageUrl", iconUrl);
		} else {
			/**
			 * 使用本地保存的资源图片
			 */
			bundle.putString("imageUrl", ImageUtil.saveImageToLocal(activity, resIcon));
		}
		mTencent.shareToQQ(activity, bundle, mShareUiListener);
	}

	/**
	 * share URL to QQ Zone
	 * @param activity
	 * @param listener
	 * @param shareUrl
	 * @param title
	 * @param desc
	 * @param iconUrl
	 * @param resIcon
	 */
	public void shareToQZone(Activity activity, GmMcShareListener listener, String shareUrl, String title, String desc, String iconUrl, int resIcon) {
		GULog.i(TAG, "shareToQZone");
		mShareListener = listener;
		mShareType = 2;

		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl",shareUrl);
		ArrayList<String> imageUrls = new ArrayList<>();
		// Same icon choice as shareToQQ, but the result goes into a one-item list for the Qzone
		// request.
		if (iconUrl != null && iconUrl.length() > 0) {
			/**
			 * 使用URL
			 */
			imageUrls.add(iconUrl);
		} else {
			/**
			 * 使用本地保存的资源图片
			 */
			imageUrls.add(ImageUtil.saveImageToLocal(activity, resIcon));
		}
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(activity, params, mShareUiListener);
	}

	/**
	 * do qq-login logout
	 */
	public void logout() {
		GULog.i("auth", "CGQQOpenSdkImpl logout");
		reportAction("logout");
		// Guarded, unlike the login methods, which call mTencent without a null check.
		if (mTencent != null) {
			mTencent.logout(mContext);
		}
	}

	/**
	 * NOTE: call in onActivityResult when qq-login
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onLoginResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11101 || requestCode == 10102) {
			if (2 == mActionType) {
				Tencent.onActivityResultData(requestCode, resultCode, data, mShareUiListener);
			} else {
				Tencent.onActivityResultData(requestCode, resultCode, data, this);
			}
		}
	}

	/**
	 * save user openid and access_token
	 * @param data
	 */
	private void initOpenidAndToken(JSONObject data){
		mQQInfoBean.access_token = JsonUtil.getStringFromJsonObject(data, "access_token", "");
		String expires = JsonUtil.getStringFromJsonObject(data, "expires_in", "");
		mQQInfoBean.openid       = JsonUtil.getStringFromJsonObject(data, "openid", "");
		mQQInfoBean.pay_token    = JsonUtil.getStringFromJsonObject(data, "pay_token", "");
		mQQInfoBean.pf           = JsonUtil.getStringFromJsonObject(data, "pf", "");
		mQQInfoBean.pfkey        = JsonUtil.getStringFromJsonObject(data, "pfkey", "");
		mQQInfoBean.proxyCode    = JsonUtil.getStringFromJsonObject(data, "proxy_code", "");

		if(!TextUtils.isEmpty(mQQInfoBean.access_token) && !TextUtils.isEmpty(expires)
				&& !TextUtils.isEmpty(mQQInfoBean.openid)){
			mTencent.setAccessToken(mQQInfoBean.access_token, expires);
			mTencent.setOpenId(mQQInfoBean.openid);
		}
	}

	/**
	 * Treats a valid SDK session without an openid as not ready.
	 */
	private boolean isSessionReady() {
		return mTencent != null && mTencent.isSessionValid()
				&& mTencent.getQQToken().getOpenId() != null;

	}

	/**
	 * get user info from QQ server
	 */
	private void getUserInfo(){
		UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
		info.getUserInfo(new IUiListener() {
			@Override
			public void onComplete(Object response) {
				GULog.i("auth", "CGQQOpenSdkImpl getUserInfo onComplete");
				// A null or empty profile response fails with the same fixed message as an empty
				// login response.
				if (response == null) {
					GULog.e("auth", "CGQQOpenSdkImpl getUserInfo onComplete: response is null");
					if (mRespListener != null) {
						mRespListener.onQQActionFail("\u767b\u5f55\u5931\u8d25: \u8fd4\u56de\u4e3a\u7a7a");
					}
					return;
				}

				JSONObject info = (JSONObject)response;
				if (info.length() == 0) {
					GULog.e("auth", "CGQQOpenSdkImpl getUserInfo onComplete: response is empty");
					if (mRespListener != null) {
						mRespListener.onQQActionFail("\u767b\u5f55\u5931\u8d25: \u8fd4\u56de\u4e3a\u7a7a");
					}
					return;
				}

				GULog.i("auth", "CGQQOpenSdkImpl getUserInfo onComplete: "+ info.toString());

				mQQInfoBean.figureurl_qq_2 = JsonUtil.getStringFromJsonObject(info, "figureurl_qq_2", "");
				mQQInfoBean.nickname = JsonUtil.getStringFromJsonObject(info, "nickname", "");
				mQQInfoBean.gender = JsonUtil.getStringFromJsonObject(info, "gender", "");

				if (mRespListener != null) {
					mRespListener.onQQActionOK();
				}
			}

			@Override
			public void onError(UiError uiError) {
				GULog.e("auth", "CGQQOpenSdkImpl getUserInfo onError: "+ uiError.toString());
				if (mRespListener != null) {
					mRespListener.onQQActionFail(uiError.errorDetail);
				}
			}

			@Override
			public void onCancel() {
				GULog.e("auth", "CGQQOpenSdkImpl getUserInfo onCancel");
				if (mRespListener != null) {
					mRespListener.onQQActionFail("\u53d6\u6d88\u4e86\u64cd\u4f5c");
				}
			}

			@Override
			public void onWarning(int i) {

			}
		});
	}

	/**
	 * QQ 登录回调，将返回结果转为 JSONObject 处理
	 * @param response
	 */
	@Override
	public void onComplete(Object response) {
		GULog.i("auth", "CGQQOpenSdkImpl onComplete");
		if (response == null) {
			GULog.e("auth", "CGQQOpenSdkImpl onComplete: response is null");
			reportError("onComplete: response is null");

			if (mRespListener != null) {
				mRespListener.onQQActionFail("\u767b\u5f55\u5931\u8d25: \u8fd4\u56de\u4e3a\u7a7a");
			}
			return;
		}

		JSONObject info = (JSONObject)response;
		if (info.length() == 0) {
			GULog.e("auth", "CGQQOpenSdkImpl onComplete: response is empty");
			reportError("onComplete: response is empty");

			if (mRespListener != null) {
				mRespListener.onQQActionFail("\u767b\u5f55\u5931\u8d25: \u8fd4\u56de\u4e3a\u7a7a");
			}
			return;
		}

		GULog.i("auth", "CGQQOpenSdkImpl onComplete: response received");

		// Must come before getUserInfo, which reads the token this call pushes into the SDK.
		initOpenidAndToken(info);
		reportAction("authorizeSuccess");
		// check mIsDelegateAction
		if (mIsDelegateAction) {
			if (mRespListener != null) {
				mRespListener.onQQActionOK();
			}
		} else {
			// get QQ info
			getUserInfo();
		}
	}

	@Override
	public void onError(UiError uiError) {
		GULog.e("auth", "CGQQOpenSdkImpl onError: "+ uiError.toString());
		reportError("onError: "+ uiError.toString());

		if (mRespListener != null) {
			// The listener receives only errorDetail, while the full error text goes to the log
			// and to reportError.
			mRespListener.onQQActionFail(uiError.errorDetail);
		}
	}

	@Override
	public void onCancel() {
		GULog.e("auth", "CGQQOpenSdkImpl onCancel");
		reportError("onCancel");

		if (mRespListener != null) {
			mRespListener.onQQActionFail("\u53d6\u6d88\u4e86\u64cd\u4f5c");
		}
	}

	@Override
	public void onWarning(int i) {

	}

	/**
	 * Reads mShareListener and mShareType at callback time, so it reports against the most recent
	 * share call, not the one that started this request.
	 */
	private class QQShareUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			GULog.i(TAG, "onComplete");
			if (mShareListener != null) {
				mShareListener.shareSuccess(mShareType);
			}
		}

		@Override
		public void onError(UiError e) {
			GULog.i(TAG, "onError: "+ e.errorDetail );
			if (mShareListener != null) {
				// Passes errorMessage to the listener although errorDetail is what gets logged.
				mShareListener.shareFailed(mShareType, e.errorMessage);
			}
		}

		@Override
		public void onCancel() {
			GULog.i(TAG, "onCancel" );
			if (mShareListener != null) {
				mShareListener.shareCanceled(mShareType);
			}
		}

		@Override
		public void onWarning(int warning) {
			GULog.i(TAG, "onWarning");
		}
	}

	/**
	 * 跳转到QQ小程序
	 * @param activity
	 * @param miniAppId 小程序appid
	 * @param extraData 额外信息
	 * @param thirdScene 跳转目标
	 */
	public void jumpMiniProgram(Activity activity, String miniAppId, String extraData, String thirdScene) {
		if (mTencent != null && StringUtil.notEmpty(miniAppId)) {
			GULog.i(TAG, "start qqMiniApp");
			mTencent.startMiniApp(activity, miniAppId, extraData, thirdScene);
		}
	}

	private void reportError(String msg) {
	}

	private void reportAction(String action) {
	}
}

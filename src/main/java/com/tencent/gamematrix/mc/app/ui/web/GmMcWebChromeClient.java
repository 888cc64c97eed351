/*
 * Acts as the web engine's chrome client and routes a page's file-upload requests to system
 * pickers that are started from the host activity. The result returns when the host forwards
 * onActivityResult, and is then passed to whichever upload callback is waiting. There are two
 * waiting slots: one single-Uri callback filled by the openFileChooser overloads and one Uri-array
 * callback filled by onShowFileChooser. A new request first answers the older one in the same slot
 * with null. Picked files of 2 MB or more are scaled down before being returned. The class also
 * mirrors one page title into the toolbar, restores a hidden custom view, and runs permission
 * requests with a rationale dialog.
 */
package com.tencent.gamematrix.mc.app.ui.web;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.easypermissions.EasyPermissions;
import com.tencent.gamematrix.gubase.util.easypermissions.helper.PermissionHelper;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.base.GmMcTopBarActivity;
import com.tencent.gamematrix.mc.app.ui.util.GmMcToastUtil;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.utls.LoadImageUtil;
import com.tencent.shadow.core.runtime.UriConverter;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public class GmMcWebChromeClient extends WebChromeClient {
	/**
	 * Both request codes are 1234, so results from the generic picker and from the image picker
	 * arrive under the same code.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1234;
	private final static int IMAGECHOOSER_RESULTCODE = 1234;

	/**
	 * Stays null when the object is built with the no-argument create(); the chooser methods use
	 * it without a null check, so uploads need create(activity).
	 */
	private GmMcTopBarActivity mActivity = null;
	private View mVideoView;
	private View mWebView;

	/**
	 * Waiting single-Uri callback from the openFileChooser overloads; it is cleared once answered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Waiting Uri-array callback from onShowFileChooser; it is cleared once answered in
	 * onActivityResultAboveL.
	 */
	private ValueCallback<Uri[]> mUploadMessages;
	private IX5WebChromeClient.CustomViewCallback callback;


	private GmMcWebChromeClient() {

	}

	private GmMcWebChromeClient(GmMcTopBarActivity activity) {
		mActivity = activity;
	}

	public static GmMcWebChromeClient create(GmMcTopBarActivity activity) {
		return new GmMcWebChromeClient(activity);
	}

	public static GmMcWebChromeClient create() {
		return new GmMcWebChromeClient();
	}

	@Override
	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		// Answers any earlier unanswered request with null before replacing it, so that request
		// completes instead of waiting forever.
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
		}
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	/**
	 * Takes a raw ValueCallback, so any callback type can be stored in the single-Uri slot.
	 */
	public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
		}
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		// An empty or null accept type falls back to any MIME type.
		i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
		mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
		}
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
		mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		if (mUploadMessages != null) {
			mUploadMessages.onReceiveValue(null);
		}
		mUploadMessages = filePathCallback;


		if (fileChooserParams != null
				&& fileChooserParams.getAcceptTypes() != null
				&& fileChooserParams.getAcceptTypes().length > 0
				&& fileChooserParams.getAcceptTypes()[0].contains("image/*")) {
			requestStoragePermission();
		}
		else {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}
		// Returns true in both branches, so the engine waits for filePathCallback to be answered
		// from onActivityResult.
		return true;
	}

	/**
	 * Call this method in {@link Activity#onActivityResult(int, int, Intent)}
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		GULog.i("GmMcWebChromeClient", "onActivityResult requestCode= " + requestCode + ", resultCode= " + resultCode + ", data= " + intent);
		// Returns only when neither code equals 1234; with requestCode 1234, the code continues
		// for any resultCode.
		if (requestCode != FILECHOOSER_RESULTCODE && resultCode != FILECHOOSER_RESULTCODE) {
			return;
		}

		if (mUploadMessage == null && mUploadMessages == null) {
			return;
		}

		// Null when the picker was cancelled or returned no intent; this value is used only for
		// the single-Uri callback.
		Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;

		// When both slots are waiting, the array callback is answered first and the single-Uri one
		// stays waiting.
		if (mUploadMessages != null) {
			onActivityResultAboveL(requestCode, resultCode, intent);
		}
		else if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

		// The caller's guard lets a matching resultCode through alone, so this check requires the
		// request code to match as well.
		if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessages == null) {
			return;
		}

		Uri[] result = null;

		if (resultCode == Activity.RESULT_OK) {
			if (intent == null) {
				GULog.w("webpage", "onActivityResult, data is null");
			}
			else {
				String dataString = intent.getDataString();

				// A multi-select result fills one entry per clip item; a non-null data string
				// below then replaces this array with a single entry.
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					result = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						result[i] = item.getUri();
					}
				}

				if (dataString != null) {

					// The request code always matches at this point, so the plain-parse branch
					// below runs only when mActivity is null.
					if (requestCode == FILECHOOSER_RESULTCODE && mActivity != null) {
						try {
							long realSizeFromUri = LoadImageUtil.getRealSizeFromUri(mActivity, UriConverter.parse(dataString));
							// 2 * 1024 * 1024 is 2097152 bytes: a 1 MB file is passed on
							// unchanged, while a 3 MB file is scaled with scaleUriBitmap(…, 1500)
							// and returned as a file Uri.
							if (realSizeFromUri < 2 * 1024 * 1024) {
								result = new Uri[]{UriConverter.parse(dataString)};
							}
							else {
								String newBitmapDir = LoadImageUtil.scaleUriBitmap(mActivity, dataString, 1500);
								result = new Uri[]{Uri.fromFile(new File(newBitmapDir))};
							}
						} catch (Exception e) {
							// On failure, result keeps the clip-data array, or null if there was
							// none.
							e.printStackTrace();
						}

					}
					else {
						result = new Uri[]{UriConverter.parse(dataString)};
					}
				}
			}
		}

		// Always answers the callback, with null on cancel or a missing intent, and then clears
		// the slot for the next request.
		mUploadMessages.onReceiveValue(result);
		mUploadMessages = null;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		GULog.d("cjc", "onReceivedTitle: " + title);
		super.onReceivedTitle(view, title);

		// Only this one exact title is copied to the toolbar, and only when the host activity is a
		// GmMcWebTopBarActivity; every other title is ignored.
		if ("腾讯充值".equals(title)) {
			if (mActivity != null) {
				if (mActivity instanceof GmMcWebTopBarActivity) {
					((GmMcWebTopBarActivity) mActivity).setWebTitle(title);
				}
			}
		}
	}

	@Override
	public void onHideCustomView() {
		GULog.e("x5", "onHideCustomView");
		// Answers the custom-view callback once and then drops it, so a second hide call does not
		// answer it again.
		if (callback != null) {

			callback.onCustomViewHidden();
			callback = null;
		}

		if (this.mVideoView != null) {
			// Puts mWebView back in the place mVideoView occupied; the video view must still have
			// a parent at this point.
			ViewGroup viewGroup = (ViewGroup) mVideoView.getParent();
			viewGroup.removeView(mVideoView);
			viewGroup.addView(mWebView);
		}


	}

	public void requestStoragePermission() {
		// Starts the gallery picker under the file-chooser request code, so its result goes
		// through onActivityResult like the other pickers; no permission is checked first.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
	}

	private final String[] mRequireStoragePermissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	public void doRequestPermissions(String rationale, String prefName, String permissionName, String... perms) {
		GULog.w("gmmc", "GmMcLoginActivity requestExternalStoragePermission: real request");
		if (prefName != null) {
			// The preference stays false until the user agrees in the dialog below, so
			// shouldVersaShowRationale is true on every call until then.
			boolean hasShowRationale = GmMcIOApi.getKVasBoolean(prefName, false);
			boolean shouldVersaShowRationale = !hasShowRationale;
			EasyPermissions.requestPermissions(mActivity, new EasyPermissions.ReqPermissionsListener() {
				@Override
				public void beforeRequestPermission(PermissionHelper permissionHelper, boolean hasHiddenPermission) {
					// 显示对话框提醒权限使用范围
					new GmMcDialog.Builder(mActivity)
							.setTitle(permissionName + "授权")
							.setContent(rationale)
							.setPositiveButton("同意授权", (dialog -> {
								// 这里补充了当权限被隐藏掉的场景，跳转到应用权限设置
								if (hasHiddenPermission) {
									GULog.i("EasyPermissions", "跳转到应用权限设置");
									// When the permission is hidden, agreeing opens this app's
									// system settings page instead of showing the system prompt.
									Intent intent = new Intent()
											.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
											.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
									mActivity.startActivity(intent);
								}
								else {
									GULog.i("EasyPermissions", "系统权限弹窗");
									// Makes the system request with code 1001 and then records the
									// preference, so later calls pass false for the rationale
									// flag.
									permissionHelper.directRequestPermissions(1001, perms);
									GmMcIOApi.putKVasBoolean(prefName, true);
								}
								dialog.dismiss();
							}))
							.setNegativeButton("暂不授权", (dialog -> {
								dialog.dismiss();
							}))
							.show();
				}

				@Override
				public void onPermissionRequestNotHandled() {
					GULog.i("gmmc", "GmMcLoginActivity onPermissionRequestNotHandled: ");
					// The toast text is filled in with permissionName.
					GmMcToastUtil.show(String.format(LibraryHelper.getAppContext().getString(R.string.mc_permission_not_open), permissionName));
				}
			}, shouldVersaShowRationale, 1001, perms);
		}
		else {
			// Without a preference name, uses the library's overload that takes plain rationale
			// text, with the same request code 1001.
			EasyPermissions.requestPermissions(mActivity, rationale, 1001, perms);
		}
	}
}

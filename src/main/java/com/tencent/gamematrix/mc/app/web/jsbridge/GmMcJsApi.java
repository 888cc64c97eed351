/*
 * Exposes the native methods a web page can call through @JavascriptInterface. Log upload, device
 * info and download are handled here by dedicated process classes. The remaining methods log the
 * call, pull out any needed field, and forward a numeric code plus a payload to the one
 * JsApiCallback the host registered. Methods that take a CompletionHandler hand it on so the
 * handler can reply to the page later.
 */
package com.tencent.gamematrix.mc.app.web.jsbridge;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.JsonUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.ui.web.dsbridge.CompletionHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GmMcJsApi {

    private static final String TAG = GmMcJsApi.class.getSimpleName();

    private JsApiCallback mJsApiCallback;
    private Context mContext;

    /**
     * The host implements this and switches on the code constants below to decide what the payload
     * and optional jsCallback mean.
     */
    public interface JsApiCallback {
        void jsCallBack(int code, Object cmd, CompletionHandler<String> jsCallback);
    }

    public GmMcJsApi(Context context) {
        mContext = context;
    }

    /**
     * Only one callback is kept; a second registration replaces the first. Until one is set, every
     * forwarding method drops its command.
     */
    public void addJsApiCallback(JsApiCallback jsApiCallback) {
        mJsApiCallback = jsApiCallback;
    }

    //***************************** Web通用API ********************************/

    public static final int SET_WEB_VIEW_TITLE = 1;
    /**
     * These codes are the first argument of jsCallBack, and the constant name states which bridge
     * method sends each one.
     */
    public static final int FINISH_LOGOUT_MC = 2;
    public static final int CLOSE_WEBVIEW_PAGE = 3;
    public static final int START_CHARGE_PAGE = 4;
    public static final int PAY_TIME_PAGE = 5; //VIP页面买时长
    public static final int WEB_PAGE_LOGIN = 6; //登录网页逻辑
    public static final int START_REWARD_AD = 7; //启动激励广告视频
    public static final int PREPARE_DOWNLOAD = 8;
    public static final int START_CLICK_DOWNLOAD = 9;
    public static final int GET_NOTCH_SCREEN_INFO = 10;

    @JavascriptInterface
    public void uploadLog(Object cmd, CompletionHandler<String> jsCallback) {
        GULog.i(TAG, "uploadLog cmd: " + cmd);
        // A new handler per call; it uploads on its own thread, so this method returns right away.
        new GmMcUploadLogJsProcess(cmd, jsCallback, mContext).processCmd();
    }

    @JavascriptInterface
    public void getAndroidDeviceInfo(Object cmd, CompletionHandler<String> jsCallback) {
        GULog.i(TAG, "getAndroidDeviceInfo cmd: " + cmd);
        new GmMcGetAndroidDeviceInfoJsProcess(cmd, jsCallback).processCmd();
    }


    //***************** MC与H5通信逻辑 *********************/

    //设置标题
    @JavascriptInterface
    public void setWebPageTitle(Object cmd) {
        GULog.i(TAG, "setWebPageTitle cmd: " + cmd);
        // Passes the raw cmd object on without parsing it; the receiver interprets the title
        // payload.
        if (mJsApiCallback != null) {
            mJsApiCallback.jsCallBack(SET_WEB_VIEW_TITLE, cmd, null);
        }
    }

    //退出登录
    @JavascriptInterface
    public void finishLogout(Object cmd) {
        GULog.i(TAG, "finishLogout cmd: " + cmd);
        if (mJsApiCallback != null) {
            mJsApiCallback.jsCallBack(FINISH_LOGOUT_MC, cmd, null);
        }
    }

    //退出页面
    @JavascriptInterface
    public void closeWebPage(Object cmd) {
        GULog.i(TAG, "closeWebPage cmd: " + cmd);
        if (mJsApiCallback != null) {
            mJsApiCallback.jsCallBack(CLOSE_WEBVIEW_PAGE, cmd, null);
        }
    }

    @JavascriptInterface
    public void openHalfPay(Object cmd) {
        // Stays "0" if cmd is not valid JSON or has no payType, so the host still gets a charge
        // request.
        String payType = "0";
        try {
            JSONObject jsonObject = new JSONObject(cmd.toString());
            payType = jsonObject.getString("payType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GULog.i(TAG, "openHalfPay cmd: " + cmd+", payType: "+payType);
        if (mJsApiCallback != null) {
            // Forwards only the extracted payType string, not the original cmd.
            mJsApiCallback.jsCallBack(START_CHARGE_PAGE, payType, null);
        }
    }

    @JavascriptInterface
    public void openHalfUrl(Object cmd) {
        // cmd must be a JSONObject; an empty or missing url is dropped without any reply to the
        // page.
        JSONObject cmdResult = (JSONObject) cmd;
        String url = JsonUtil.getStringFromJsonObject(cmdResult, "url", "");
        GULog.i(TAG, "openHalfUrl cmd: " + cmd + "url: " + url);

        if (StringUtil.notEmpty(url)) {
            //在此回调中做操作
            if (mJsApiCallback != null) {
                mJsApiCallback.jsCallBack(PAY_TIME_PAGE, url, null);
            }
        }
    }

    @JavascriptInterface
    public void getNativeLoginInfo(Object cmd, CompletionHandler<String> jsCallback) {
        JSONObject cmdResult = (JSONObject) cmd;
        String loginType = JsonUtil.getStringFromJsonObject(cmdResult, "login_type", "");
        GULog.i(TAG, "getNativeLoginInfo cmd: " + cmd + "loginType: " + loginType);
        if (StringUtil.notEmpty(loginType)) {
            //在此回调中做操作
            if (mJsApiCallback != null) {
                // The jsCallback goes with the login type so the host can answer the page once
                // login information is ready.
                mJsApiCallback.jsCallBack(WEB_PAGE_LOGIN, loginType, jsCallback);
            }
        }
    }

    @JavascriptInterface
    public void startRewardVideoAD(Object cmd) {
        GULog.i(TAG, "startRewardVideoAD cmd: " + cmd);
        if (mJsApiCallback != null && cmd != null) {
            // A null cmd is ignored; otherwise the payload is forwarded as its string form.
            mJsApiCallback.jsCallBack(START_REWARD_AD, cmd.toString(), null);
        }
    }

    @JavascriptInterface
    public void syncCookie(Object cmd) {
        GULog.i(TAG, "syncCookie cmd: " + cmd);
        // Uses CookieSyncManager below Lollipop and CookieManager.flush from Lollipop on, to write
        // the WebView's cookies to storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    //启动原端下载
    @JavascriptInterface
    public void startNativeDownload(Object cmd, CompletionHandler<String> jsCallback) {
        GULog.i(TAG, "startNativeDownload cmd: " + cmd);

        // All pages share the one singleton, so its prepare state and current callback carry over
        // between calls.
        GmMcDownLoadJsProcess.getInstance(mContext).processCmd(cmd, jsCallback);
    }

    //获取刘海屏信息
    @JavascriptInterface
    public void getNotchScreenInfo(Object cmd, CompletionHandler<String> jsCallback) {
        GULog.i(TAG, "getAndroidDeviceInfo cmd: " + cmd);
        GULog.i(TAG, "startRewardVideoAD cmd: " + cmd);
        if (mJsApiCallback != null) {
            // Passes cmd as a string together with jsCallback, so the host can reply with notch
            // data such as GmMcNotchScreenCmd.
            mJsApiCallback.jsCallBack(GET_NOTCH_SCREEN_INFO, cmd.toString(), jsCallback);
        }
    }


}

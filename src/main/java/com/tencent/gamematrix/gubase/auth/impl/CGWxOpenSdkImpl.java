/*
 * Wraps one registered WeChat OpenSDK IWXAPI instance to handle login, delegated authorization,
 * mini-program launch and sharing. create builds the instance, registers the app id and logs the
 * installed WeChat version. login and delegateAuthorize send SendAuth requests whose state carries
 * the caller's params. The reply comes back through handleIntent, and a host event handler can
 * pass its onResp to this class's onResp. A failed reply becomes a readable message for the
 * listener's fail callback; an auth success stores the code in CGWxCodeHolder under that state and
 * reports it through onWXActionOk.
 */
package com.tencent.gamematrix.gubase.auth.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.auth.R;
import com.tencent.gamematrix.gubase.auth.qq.CGQQOpenConst;
import com.tencent.gamematrix.gubase.auth.utils.AppUtil;
import com.tencent.gamematrix.gubase.auth.utils.ImageUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.auth.platform.wx.IWXOpenCb;
import com.tencent.gamematrix.mc.app.auth.platform.wx.WXOpenConst;
import com.tencent.gamematrix.gubase.auth.wx.CGWxCodeHolder;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信开放平台 SDK 封装：登录、委托授权、小程序跳转与分享。
 */
public class CGWxOpenSdkImpl {

    private static final String TAG = CGWxOpenSdkImpl.class.getSimpleName();

    /**
     * 微信缩略图像素大小，不超过 32768
     */
    private static final int MAX_WX_THUMB_IMAGE_SIZE = 32768 - 2048;

    /**
     * Requested thumbnail size, used both when loading the shared image's thumbnail and when
     * rendering a fallback icon resource.
     */
    private static final int THUMB_SIZE = 120;

    private Context mContext;
    private IWXAPI mWXApi;
    /**
     * Read from the installed WeChat package at init; it is only logged.
     */
    private String mWXVersion;

    /**
     * 是否委托执行的操作。默认 false 非委托
     */
    private boolean mIsDelegateAction = false;
    /**
     * Defaults to the QQ login action code (1); in this class it is only stored and returned by
     * the accessors.
     */
    private int mActionType = CGQQOpenConst.QQ_ACTION_LOGIN;
    /**
     * May be null; onResp reports failures only when it is set, and it is checked again before the
     * success callback.
     */
    private IWXOpenCb mRespListener;

    /**
     * Private so that instances come only from create, which guarantees init has run and mWXApi is
     * set.
     */
    private CGWxOpenSdkImpl() {
    }

    public static CGWxOpenSdkImpl create(Context ctx) {
        // A null id makes init fall back to the configured WeChat app id.
        return create(ctx, null);
    }

    public static CGWxOpenSdkImpl create(Context ctx, String wxAppId) {
        CGWxOpenSdkImpl impl = new CGWxOpenSdkImpl();
        impl.init(ctx, wxAppId);
        return impl;
    }

    private void init(Context ctx, String wxAppId) {
        mContext = ctx;
        String appId;
        // Null or empty falls back to the app id configured in WXOpenConst.
        if (TextUtils.isEmpty(wxAppId)) {
            appId = WXOpenConst.getWeixinOpenAppId();
        } else {
            appId = wxAppId;
        }

        // The third argument asks the SDK to check the app signature; the same id is registered
        // right after so that later sendReq calls go out under it.
        mWXApi = WXAPIFactory.createWXAPI(ctx, appId, true);
        mWXApi.registerApp(appId);
        mWXVersion = AppUtil.getVersionByPackageName(mContext, "com.tencent.mm");
        GULog.i("devlog", "mWXVersion " + mWXVersion);
    }

    public void destroy() {
        // Unregisters the app from WeChat; the mWXApi reference stays assigned afterwards.
        mWXApi.unregisterApp();
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setListener(IWXOpenCb listener) {
        mRespListener = listener;
    }


    /**
     * Pass the Intent that WeChat delivered to the callback activity; the SDK parses it and calls
     * the handler's onReq or onResp.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        if (mWXApi != null) {
            mWXApi.handleIntent(intent, eventHandler);
        }
    }

    public void login(String params) {
        login(params, null);
    }

    /**
     * The request asks for the userinfo and delegate scopes; params goes out as state and comes
     * back unchanged in SendAuth.Resp.state, where onResp uses it as the key for the code.
     */
    public void login(String params, String callbackClassName) {
        GULog.i("auth", "CGWxOpenSdkImpl login: " + params + " wx callback class name: " + callbackClassName);
        mIsDelegateAction = false;
        reportAction("login");
        if (mWXApi != null) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_delegate";
            req.state = params;
            // Options are attached only when a callback class is named; otherwise the request
            // keeps its default options.
            if (!TextUtils.isEmpty(callbackClassName)) {
                SendAuth.Options options = new SendAuth.Options();
                options.callbackClassName = callbackClassName;
                req.options = options;
            }
            mWXApi.sendReq(req);
        }
    }

    /**
     * 授权
     *
     * @param params       作为 state 发送，回调时用于保存授权 code
     * @param appid        写入 extData 的 appid
     * @param callbackName 跳转回调
     */
    public void delegateAuthorize(String params, String appid, String callbackName) {
        GULog.i("auth", "CGWxOpenSdkImpl delegateAuthorize: " + params + "|" + appid
                + " wx callback class name: " + callbackName);
        // Set before sending so the flag describes the request currently in flight; login clears
        // it again.
        mIsDelegateAction = true;
        reportAction("delegateAuthorize");
        if (mWXApi != null) {
            SendAuth.Req req = new SendAuth.Req();
            // Only the userinfo scope is requested here, unlike login, and the target app id
            // travels in extData as JSON.
            req.scope = "snsapi_userinfo";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With appid "wx123" extData becomes {"appid":"wx123"}; org.json's put with a null
            // value stores no key, so a null appid gives {}.
            req.extData = jsonObject.toString();
            req.state = params;
            // Unlike login, options are always created, and the callback class is filled in only
            // when one is given.
            req.options = new SendAuth.Options();
            if (!TextUtils.isEmpty(callbackName)) {
                req.options.callbackClassName = callbackName;
            }
            mWXApi.sendReq(req);
        }
    }

    /**
     * 小程序跳转
     *
     * @param userName 原始id
     * @param path     要打开的页面路径
     */
    public void jumpMiniProgram(String userName, String path) {
        // Does nothing without an api or a mini-program user name; path is optional and the
        // release build is always targeted.
        if (mWXApi != null && StringUtil.notEmpty(userName)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            if (StringUtil.notEmpty(path)) {
                req.path = path;
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.WXMINIPROGRAM_TYPE_RELEASE;
            mWXApi.sendReq(req);
        }
    }

    /**
     * Only checks that WeChat is installed, not which API level it supports.
     */
    public boolean isSupport() {
        if (mWXApi != null) {
            boolean ret = mWXApi.isWXAppInstalled();
            GULog.i(TAG, "isWxInstalled: " + ret);
            return ret;
        }
        return false;
    }

    public boolean isSupportNewDelegateAuthorize() {
        boolean ret = false;
        if (mWXApi != null) {
            int wxSdkVersion = mWXApi.getWXAppSupportAPI();
            GULog.i(TAG, "isSupportNewDelegateAuthorize wxSdkVersion: " + wxSdkVersion);
            // True only when the installed WeChat reports a supported API level at or above this
            // fixed threshold; without an api the result stays false.
            if (wxSdkVersion >= 654315008) {
                ret = true;
            }
        }
        return ret;
    }

    public void onReq(BaseReq baseReq) {
        // do nothing yet
    }

    public void onResp(BaseResp resp) {
        GULog.i(TAG, "onResp code: " + resp.errCode + ", msg: " + resp.errStr);
        // 错误回调
        if (resp.errCode != BaseResp.ErrCode.ERR_OK && mRespListener != null) {
            String action;
            // Share replies are labelled as sharing; every other reply type, mini-program launch
            // included, is labelled as login.
            if (resp.getType() == SendMessageToWX.TYPE) {
                action = "微信分享";
            } else {
                action = "微信登录";
            }
            String errMsg;
            // For example, a cancelled share (-2) gives "您取消了微信分享操作", and unlisted codes fall to
            // the generic exception message.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:// -4
                    errMsg = "您拒绝了" + action + "授权";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:// -2
                    errMsg = "您取消了" + action + "操作";
                    break;
                case BaseResp.ErrCode.ERR_COMM:// -1
                case BaseResp.ErrCode.ERR_SENT_FAILED:// -3
                    errMsg = action + "时网络错误";
                    break;
                case -6:
                    errMsg = "禁止" + action;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    errMsg = "当前微信版本不支持";
                    break;
                default:
                    errMsg = action + "时发生异常";
                    break;
            }
            GULog.e("auth", "CGWxOpenSdkImpl onResp error: " + resp.errCode + "|" + resp.errStr + "|" + errMsg);
            // Share failures are passed to the listener but skip the error report.
            if (resp.getType() != SendMessageToWX.TYPE) {
                reportError("onError: " + errMsg);
            }
            mRespListener.onWXActionFail(resp.errCode, errMsg);
        } else if (resp instanceof SendAuth.Resp) {// 登录回调
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            String params = auth.state;
            String code = auth.code;
            // Storing the code under the state lets whoever passed params to login or
            // delegateAuthorize find the code later.
            CGWxCodeHolder.get().setWxCode(params, code);
            GULog.i("auth", "CGWxOpenSdkImpl onResp success: " + params + "|" + code);
            if (resp.getType() != SendMessageToWX.TYPE) {
                reportError("authorizeSuccess");
            }
            if (mRespListener != null) {
                mRespListener.onWXActionOk(code);
            }
        }

    }

    /**
     * 分享图片到微信
     *
     * @param filePath        图片文件路径
     * @param shareToWXCircle true 表示分享到朋友圈；false 表示分享到微信会话
     */
    public void shareImageToWX(String filePath, boolean shareToWXCircle) {
        GULog.i(TAG, "shareImageToWX path: " + filePath + ", shareToWXCircle: " + shareToWXCircle);
        // The full-size bitmap is decoded separately from the thumbnail, which is loaded again at
        // THUMB_SIZE below.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces "img" followed by the current time in milliseconds, so each request gets a
        // distinct transaction id.
        req.transaction = buildTransaction("img");
        Bitmap thumbBmp = ImageUtil.loadImageWithSize(filePath, THUMB_SIZE);
        if (thumbBmp != null) {
            // The cap is 32768 - 2048 = 30720, which leaves 2048 of headroom below 32768.
            msg.thumbData = ImageUtil.bmpToByteArrayInMaxSize(thumbBmp, MAX_WX_THUMB_IMAGE_SIZE, true);
        } else {
            // Falls back to the app icon resource when the thumbnail cannot be loaded from the
            // file.
            msg.thumbData = ImageUtil.defaultBmpToByteArray(mContext, R.mipmap.icon_gamematrix, THUMB_SIZE);
        }
        req.message = msg;
        // true sends to the timeline (Moments); false sends to a chat session.
        req.scene = shareToWXCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    /**
     * 分享到微信
     *
     * @param url             网页地址
     * @param title           标题
     * @param des             描述
     * @param iconUrl         缩略图路径
     * @param iconResId       缩略图资源 id，iconUrl 为空时使用
     * @param shareToWXCircle true 表示分享到朋友圈；false 表示分享到微信会话
     */
    public void shareToWX(String url, String title, String des, String iconUrl, int iconResId, boolean shareToWXCircle) {
        GULog.i(TAG, "shareImageToWX title: " + title + ", shareToWXCircle: " + shareToWXCircle);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = des;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        // Thumbnail order: load iconUrl if given, falling back to the app icon on failure;
        // otherwise use iconResId if positive; otherwise send no thumbData.
        if (StringUtil.notEmpty(iconUrl)) {
            Bitmap thumbBmp = ImageUtil.loadImageWithSize(iconUrl, THUMB_SIZE);
            if (thumbBmp != null) {
                msg.thumbData = ImageUtil.bmpToByteArrayInMaxSize(thumbBmp, MAX_WX_THUMB_IMAGE_SIZE, true);
            } else {
                msg.thumbData = ImageUtil.defaultBmpToByteArray(mContext, R.mipmap.icon_gamematrix, THUMB_SIZE);
            }
        } else if (iconResId > 0) {
            msg.thumbData = ImageUtil.defaultBmpToByteArray(mContext, iconResId, THUMB_SIZE);
        }
        req.scene = shareToWXCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    private String buildTransaction(String type) {
        // A null type yields only the millisecond time; any other type becomes a prefix, as in
        // "webpage" plus the millisecond time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void reportError(String msg) {
    }

    private void reportAction(String action) {
    }

}

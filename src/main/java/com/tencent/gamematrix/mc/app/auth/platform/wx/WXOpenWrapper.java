/*
 * Wraps the WeChat open SDK for one Context. create registers the app id, login and
 * delegateAuthorize send auth requests, and the two share methods send image or web-page messages
 * after a thumbnail is prepared. handleIntent passes incoming intents to the SDK with a
 * caller-supplied handler, and onResp processes the resulting responses. Failures become readable
 * messages for the listener. Successful auth codes go either to AuthDelegateHolder, when the
 * echoed state is JSON with an appid, or to GmMcAccountProvider keyed by the state string, and
 * then to the listener.
 */
package com.tencent.gamematrix.mc.app.auth.platform.wx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.auth.account.AuthDelegateHolder;
import com.tencent.gamematrix.mc.app.utls.LoadImageUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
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

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WXOpenWrapper {

    /**
     * Byte limit handed to bmpToByteArrayInMaxSize: 30 * 1024 = 30720 bytes per thumbnail.
     */
    private static final int MAX_WX_THUMB_IMAGE_SIZE = 30 * 1024; // 微信限制的缩略图最大30KB
    /**
     * Edge length, in the units the loader and resource helper use, for every thumbnail this class
     * builds.
     */
    private static final int THUMB_SIZE = 120; // 缩略图边长
    /**
     * Only stored and returned through the getter and setter; nothing in this class branches on
     * it.
     */
    private int mActionType = WXOpenConst.WX_ACTION_LOGIN;
    private Context mContext;
    private IWXAPI mWXApi;
    private IWXOpenCb mRespListener;

    /**
     * Private, so every instance comes from create and has already been through init.
     */
    private WXOpenWrapper() {
    }

    public static WXOpenWrapper create(Context context) {
        WXOpenWrapper instance = new WXOpenWrapper();
        instance.init(context);
        return instance;
    }

    /**
     * Registers with the id read from WXOpenConst at this moment; a later change to that id does
     * not affect this instance.
     */
    private void init(Context context) {
        mContext = context;
        final String appId = WXOpenConst.getWeixinOpenAppId();
        mWXApi = WXAPIFactory.createWXAPI(context, appId, true);
        mWXApi.registerApp(appId);
    }

    /**
     * Undoes the registerApp done in init.
     */
    public void destroy() {
        mWXApi.unregisterApp();
    }

    public void setActionType(int action) {
        mActionType = action;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setListener(IWXOpenCb listener) {
        mRespListener = listener;
    }

    /**
     * Lets the SDK parse a callback intent and dispatch it to the given handler.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (mWXApi != null) {
            mWXApi.handleIntent(intent, handler);
        }
    }

    /**
     * The state comes back unchanged in the response. onResp tries to parse it as JSON, and a
     * plain string such as "login_a" throws, leaves hasAppid false, and makes the code be stored
     * under "login_a".
     */
    public void login(String state) {
        if (mWXApi != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_delegate";
            req.state = state;
            mWXApi.sendReq(req);
        }
    }

    /**
     * Both state and extData carry {"appid": appId}, so onResp can tell a delegate grant from a
     * login and compare the returned appid with AuthDelegateHolder's.
     */
    public void delegateAuthorize(String appId) {
        if (mWXApi != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            JSONObject extData = new JSONObject();
            try {
                extData.put("appid", appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            req.state = req.extData = extData.toString();
            mWXApi.sendReq(req);
        }
    }

    /**
     * True only when WeChat is installed; false if the SDK object was never created.
     */
    public boolean isSupport() {
        if (mWXApi != null) {
            return mWXApi.isWXAppInstalled();
        }
        return false;
    }

    /**
     * Compares the installed WeChat's supported API level against a fixed minimum.
     */
    public boolean isSupportNewDelegateAuthorize() {
        return mWXApi != null && mWXApi.getWXAppSupportAPI() >= 654315008;
    }

    /**
     * With a listener set, any non-OK code is reported as a failure and handling stops. Without a
     * listener, the early return does not happen and an auth response still reaches the storing
     * code below.
     */
    public void onResp(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK && mRespListener != null) {
            // Only share responses get the share wording; every other type, delegate auth
            // included, is worded as login.
            final String msgPrefix;
            if (resp.getType() == SendMessageToWX.TYPE) { // 分享消息
                msgPrefix = "微信分享";
            } else {
                msgPrefix = "微信登录";
            }
            String errMsg = "";
            switch (resp.errCode) {
                case -6:
                    errMsg = "禁止" + msgPrefix;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    errMsg = "当前微信版本不支持";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    errMsg = "您拒绝了" + msgPrefix + "授权";
                    break;
                // Send failures and generic errors share the network-error message.
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                    errMsg = msgPrefix + "时网络错误";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    errMsg = "您取消了" + msgPrefix + "操作";
                    break;
                // Any code not listed above, for example a new SDK code, gets the generic
                // exception message.
                default:
                    errMsg = msgPrefix + "时发生异常";
                    break;
            }
            mRespListener.onWXActionFail(resp.errCode, errMsg);
            return;
        }
        // Only auth responses go further; a successful share response triggers no callback.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp respObj = (SendAuth.Resp) resp;
            boolean hasAppid = false;
            String appid = "";
            boolean authByThisApp = false;
            try {
                // 根据返回的微信appid，判断授权结果属于登录授权，还是委托授权
                JSONObject extDataJson = new JSONObject(respObj.state);
                if(extDataJson.has("appid")) {
                    hasAppid = true;
                    appid = extDataJson.getString("appid");
                    // True only when the returned appid equals the delegate app id the holder is
                    // waiting for.
                    authByThisApp = AuthDelegateHolder.get().getWxDelegateAppId().equals(appid);
                }

            } catch (JSONException e) {
                // A non-JSON state, as sent by login, lands here and keeps hasAppid false, which
                // selects the login branch.
                e.printStackTrace();
            }

            // 委托授权
            if(hasAppid) {
                // On a mismatch the stored delegate code is cleared and logged, but onWXActionOk
                // below still receives the code.
                if(authByThisApp) {
                    AuthDelegateHolder.get().setWxDelegateCode(respObj.code);
                } else {
                    // 将微信授权code清空
                    AuthDelegateHolder.get().setWxDelegateCode(null);
                    GULog.e("ufo", "微信获取授权的appid: " + appid + "和申请授权的appid: " + AuthDelegateHolder.get().getWxDelegateAppId() + "不一致");
                }
            } else {
                // The state sent by login becomes the key, so the caller can fetch the code with
                // the same tag.
                String wxCodeKey = respObj.state;
                GmMcAccountProvider.get().setWxCode(wxCodeKey, respObj.code);
            }
            // Reached for both the delegate and the login branch, whether or not the appid
            // matched.
            if (mRespListener != null) {
                mRespListener.onWXActionOk(respObj.code);
            }
        }
    }

    /**
     * Decodes the full image from the path synchronously and builds its thumbnail asynchronously.
     * The request is sent once the loader finishes: with the compressed thumbnail after onNext
     * then onCompleted, or with a bundled icon after onError. The flag picks the timeline scene
     * over a chat session.
     */
    public void shareImageToWX(String BitmapPath, boolean isToWXCircle) {
        //用于获取一个Bitmap对象
        Bitmap mBitmap = BitmapFactory.decodeFile(BitmapPath);
        //初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject(mBitmap);
        //构造一个WXMediaMessage对象，用于封装我们的消息内容
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //加载缩略图并转化为字节数组，用于分享请求中
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "img" followed by the current milliseconds; two calls in the same millisecond
        // get the same tag.
        req.transaction = buildTransaction("img");//用于唯一标示一个请求
        // Loading runs on an IO thread and the callbacks run on the main thread, so the send below
        // happens there.
        LoadImageUtil.loadImageWithSize(BitmapPath, THUMB_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        // The message is attached only here, after onNext has already set its
                        // thumbData.
                        req.message = msg;
                        req.scene = isToWXCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        mWXApi.sendReq(req);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to a bundled icon so the share still goes out if the
                        // thumbnail can't load.
                        msg.thumbData = LoadImageUtil.defaultBmpToByteArray(mContext, R.mipmap.icon_mc_bs, THUMB_SIZE);
                        req.message = msg;
                        req.scene = isToWXCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        mWXApi.sendReq(req);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Compressed to fit the 30 KB thumbnail limit before onCompleted sends the
                        // request.
                        msg.thumbData = LoadImageUtil.bmpToByteArrayInMaxSize(bitmap, MAX_WX_THUMB_IMAGE_SIZE, true);
                    }
                });

    }

    /**
     * 微信分享网页
     *
     * @param url
     * @param title
     * @param thumbUrl
     * @param shareToWXCircle
     */
    public void shareToWX(String url, String title, String description, String thumbUrl, int thumbID, final boolean shareToWXCircle) {
        // The message is attached immediately, and only the thumbnail differs by path. A non-empty
        // thumbUrl is loaded asynchronously and sent on completion, falling back to the launcher
        // icon on error. Otherwise the resource thumbID is used synchronously.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (thumbUrl != null && thumbUrl.length() > 0) {
            LoadImageUtil.loadImageWithSize(thumbUrl, THUMB_SIZE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onCompleted() {
                            req.scene = shareToWXCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                            mWXApi.sendReq(req);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The fallback here is always the launcher icon, not thumbID.
                            msg.thumbData = LoadImageUtil.defaultBmpToByteArray(mContext, R.mipmap.ic_launcher, THUMB_SIZE);
                            req.scene = shareToWXCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                            mWXApi.sendReq(req);
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            msg.thumbData = LoadImageUtil.bmpToByteArrayInMaxSize(bitmap, MAX_WX_THUMB_IMAGE_SIZE, true);
                        }
                    });
        } else {
            // A thumbID of 0 means no resource was given, so the launcher icon is used instead.
            if (thumbID == 0) {
                thumbID = R.mipmap.ic_launcher;
            }
            // No async work on this path, so the request is sent right away.
            msg.thumbData = LoadImageUtil.defaultBmpToByteArray(mContext, thumbID, THUMB_SIZE);
            req.scene = shareToWXCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mWXApi.sendReq(req);
        }
    }

    private String buildTransaction(final String type) {
        // A null type yields just the millisecond count; otherwise the type is prefixed, as with
        // "webpage" followed by the milliseconds.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    public void onReq(BaseReq baseReq) {

    }

}

/*
 * Sends a share request to QQ, Qzone, WeChat chat or WeChat timeline through the Tencent open SDKs
 * and reports the result to one listener. A single shared instance holds the SDK handles that init
 * creates, so init must run before share. share stores the activity, listener and share type in
 * fields that the later callbacks read. QQ results arrive through onActivityResult and the inner
 * listener, WeChat results through receiveWXShareResult, and motorcade results through
 * receiveMotorcadeShareResult, and each is mapped to success, failure or cancel. Because this
 * state is shared, a new share replaces the listener and type of any share still pending.
 */
package com.tencent.gamematrix.mc.app.auth.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.gamematrix.gubase.util.util.SystemUtil;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.platform.qq.QQOpenConst;
import com.tencent.gamematrix.mc.app.auth.platform.wx.WXOpenConst;
import com.tencent.gamematrix.mc.app.utls.LoadImageUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;
import com.tencent.shadow.core.runtime.ShadowActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareManager
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static ShareManager mInstance;

    /**
     * Share types accepted by share; SHARE_MOTORCADE has no case in share's switch and is only
     * reported by receiveMotorcadeShareResult.
     */
    public static final int SHARE_QQ = 0;
    public static final int SHARE_QZONE = 1;
    public static final int SHARE_WEIXIN = 2;
    public static final int SHARE_WEIXIN_CIRCLE = 3;
    public static final int SHARE_MOTORCADE = 4;

    /**
     * Requested edge size, in pixels, when loading or scaling thumbnails.
     */
    private static final int THUMB_SIZE = 120;
    /**
     * 30 * 1024 = 30720 bytes, the cap on WeChat thumbnail data.
     */
    private static final int MAX_WX_THUMB_IMAGE_SIZE = 30 * 1024;

    private IWXAPI api;
    private Tencent mTencent;
    /**
     * One listener object serves every QQ and Qzone call and reads mShareType and mShareListener
     * only when the callback fires.
     */
    private QQShareUiListener mQQListener = new QQShareUiListener();
    private Context mContext;
    private ShadowActivity mActivity;
    private OnShareResultListener mShareListener = null;
    /**
     * Type of the most recent share, used to tag the results of QQ, Qzone and WeChat.
     */
    private int mShareType;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ShareManager getInstance()
    {
        if (mInstance == null) {
            synchronized (ShareManager.class) {
                if (mInstance == null) {
                    mInstance = new ShareManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Until this runs, api and mTencent are null: WeChat shares are rejected as not installed and
     * QQ shares would call a null mTencent.
     */
    public void init(Context context)
    {
        mContext = context;
        // 注册WX
        api = WXAPIFactory.createWXAPI(context, WXOpenConst.getWeixinOpenAppId(),
                true);
        api.registerApp(WXOpenConst.getWeixinOpenAppId());

        //注册QQ
        String appId_str = QQOpenConst.getQQOpenAppId();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = getApplicationInfo_shadow(pm, context.getPackageName(), PackageManager.GET_META_DATA);
            // The manifest meta-data "QQConnectAppId" overrides the configured id, which serves as
            // the default. If the lookup or the parse throws, appId_str keeps the QQOpenConst
            // string.
            int appID = appInfo.metaData.getInt("QQConnectAppId", Integer.parseInt(QQOpenConst.getQQOpenAppId()));
            appId_str = String.valueOf(appID);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the application context so that the SDK instance does not keep the passed context
        // alive.
        mTencent = Tencent.createInstance(appId_str, context.getApplicationContext());
    }

    /**
     * Records the caller's state for the asynchronous callbacks, rejects WeChat types when WeChat
     * is unavailable, then picks an image or link share for the platform.
     */
    public void share(ShareContentBean shareBean, int shareType, ShadowActivity activity, OnShareResultListener listener)
    {
        mActivity = activity;
        mShareListener = listener;
        mShareType = shareType;
        //判断微信不可用的，一律返回失败
        if ((shareType == SHARE_WEIXIN || shareType == SHARE_WEIXIN_CIRCLE) && !isWeixinAvilible()) {
            if (mShareListener != null) {
                mShareListener.shareFailed(shareType, "没有安装微信,不支持分享");
            }
            return;
        }

        String targetUrl = "";
        String imageUrl = "";
        int imageResId = -1;
        String qqTitle = "";
        String wxTitle = "";
        String qqContent = "";
        String wxContent = "";
        String motorcadeTitle = "";
        String motorcadeContent = "";

        // mType 1 means an image share
        if (shareBean.mType == 1) {
            imageUrl = shareBean.mImageUrl;
        }
        else {
            targetUrl = shareBean.mTargetUrl;
            imageUrl = shareBean.mImageUrl;
            imageResId = shareBean.mImageResId;
            qqTitle = shareBean.mQQTitle;
            wxTitle = shareBean.mWeiXinTitle;
            qqContent = shareBean.mQQContent;
            wxContent = shareBean.mWeiXinContent;
            motorcadeTitle = shareBean.mMotorcadeTitle;
            motorcadeContent = shareBean.mMotorcadeContent;
        }

        // There is no default case, so an unknown type or SHARE_MOTORCADE does nothing and
        // produces no callback.
        switch (shareType) {
            case SHARE_QQ:
                if (shareBean.mType == 1) {
                    shareImageToQQ(shareBean.mImageUrl);
                }
                else {
                    shareToQQ(targetUrl, qqTitle, qqContent, imageUrl, imageResId);
                }
                break;

            case SHARE_QZONE:
                if (shareBean.mType == 1) {
                    shareImageToQzone(shareBean.mImageUrl);
                }
                else {
                    shareToQZone(targetUrl, qqTitle, qqContent, imageUrl, imageResId);
                }
                break;

            case SHARE_WEIXIN:
                if (shareBean.mType == 1) {
                    shareImageToWX(shareBean.mImageUrl, false);
                }
                else {
                    shareToWX(targetUrl, wxTitle, wxContent, imageUrl, imageResId, false);
                }
                break;

            case SHARE_WEIXIN_CIRCLE:

                if (shareBean.mType == 1) {
                    shareImageToWX(shareBean.mImageUrl, true);
                }
                else {
                    shareToWX(targetUrl, wxTitle, wxContent, imageUrl, imageResId, true);
                }
                break;
        }
    }

    /**
     * Later SDK callbacks are dropped because the listener is null, and a share started after this
     * passes a null activity to the SDK until share sets it again.
     */
    public void unregister()
    {
        mShareListener = null;
        mActivity = null;
    }

    private String buildTransaction(final String type)
    {
        // The type is used as a prefix before the current milliseconds, for example "img" followed
        // by the digits; a null type gives just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only these two request codes are passed to the SDK; any other result is ignored here.
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
        }
    }

    /**
     * Maps a WeChat response code to a callback tagged with the last share type. An auth-denied
     * code is reported as a timeout failure, and any code not listed becomes a generic failure.
     */
    public void receiveWXShareResult(BaseResp resp)
    {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (mShareListener != null) {
                    mShareListener.shareFailed(mShareType, "分享超时");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (mShareListener != null) {
                    mShareListener.shareSuccess(mShareType);
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                if (mShareListener != null) {
                    mShareListener.shareFailed(mShareType, "不支持分享");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (mShareListener != null) {
                    mShareListener.shareCanceled(mShareType);
                }
                break;
            default:
                if (mShareListener != null) {
                    mShareListener.shareFailed(mShareType, "分享失败");
                }
                break;
        }
    }

    /**
     * Always tags the result SHARE_MOTORCADE, whatever mShareType holds.
     */
    public void receiveMotorcadeShareResult(boolean success, String errorMsg)
    {
        if (mShareListener != null) {
            if (success) {
                mShareListener.shareSuccess(SHARE_MOTORCADE);
            }
            else {
                mShareListener.shareFailed(SHARE_MOTORCADE, errorMsg);
            }
        }
    }

    private void shareImageToQQ(String imageUrl)
    {
        // 5 * 1024 * 1024 = 5242880 bytes; a file of that size or larger is refused before the SDK
        // is called. A missing file reports length 0 and so passes this check.
        if (new File(imageUrl).length() >= (5 * 1024 * 1024)) {
            if (mShareListener != null) {
                mShareListener.shareFailed(mShareType, "分享的图片大小超过限制");
            }
            return;
        }
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageUrl);
        params.putString("appName", SystemUtil.getAppName(mContext));
        params.putInt("req_type", 5);
        mTencent.shareToQQ(mActivity, params, mQQListener);
    }

    private void shareImageToQzone(String imageUrl)
    {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", "分享");

        // Qzone takes a list of image paths, so the single path is wrapped in one.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.publishToQzone(mActivity, params, mQQListener);
    }

    private void shareToQQ(String targetUrl, String title, String summary, String imageUrl, int imageResID)
    {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("appName", SystemUtil.getAppName(mContext));

        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);

        // A null or empty image URL falls back to the resource image, which is saved to a local
        // file and then passed by its path.
        if (imageUrl != null && imageUrl.length() > 0) {
            params.putString("imageUrl", imageUrl);
        }
        else {
            params.putString("imageUrl",
                    LoadImageUtil.saveImageToLocal(mContext, imageResID));
        }
        mTencent.shareToQQ(mActivity, params, mQQListener);
    }

    private void shareToQZone(String targetUrl, String title, String summary, String imageUrl, int imageResID)
    {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<>();
        // Same fallback as shareToQQ, except that the resulting path goes into a list.
        if (imageUrl != null && imageUrl.length() > 0) {
            imageUrls.add(imageUrl);
            params.putStringArrayList("imageUrl", imageUrls);
        }
        else {
            imageUrl = LoadImageUtil.saveImageToLocal(mContext, imageResID);
            imageUrls.add(imageUrl);
            params.putStringArrayList("imageUrl", imageUrls);
        }

        mTencent.shareToQzone(mActivity, params, mQQListener);
    }


    /**
     * The full image is decoded synchronously, while the thumbnail loads on an io thread. The
     * request is sent from onCompleted on the main thread, so sendReq runs after this method has
     * returned.
     */
    public void shareImageToWX(String imagePath, final boolean shareToWXCircle)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        final WXMediaMessage wxMsg = new WXMediaMessage();
        wxMsg.mediaObject = wxImageObject;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");

        // onError does not lead to onCompleted, so if loading fails onError sets the fallback
        // thumbnail and sends the request itself.
        LoadImageUtil.loadImageWithSize(imagePath, THUMB_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>()
                {
                    @Override
                    public void onError(Throwable e)
                    {
                        // On a load failure the launcher icon becomes the thumbnail, and
                        // onCompleted is called directly so that the share is still sent.
                        wxMsg.thumbData =
                                LoadImageUtil.defaultBmpToByteArray(mContext, R.mipmap.ic_launcher, THUMB_SIZE);
                        onCompleted();
                    }

                    @Override
                    public void onCompleted()
                    {
                        req.message = wxMsg;
                        // true targets the timeline scene and false the chat scene.
                        req.scene = shareToWXCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }

                    @Override
                    public void onNext(Bitmap bitmap)
                    {
                        // Converts the loaded bitmap to bytes of at most 30720 via
                        // MAX_WX_THUMB_IMAGE_SIZE.
                        wxMsg.thumbData = LoadImageUtil.bmpToByteArrayInMaxSize(bitmap, MAX_WX_THUMB_IMAGE_SIZE, true);
                    }
                });
    }

    private void shareToWX(String targetUrl, String title, String summary, String imageUrl, int imageResID,
            final boolean shareToWXCircle)
    {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = targetUrl;
        final WXMediaMessage wxMsg = new WXMediaMessage(webPage);
        wxMsg.title = title;
        wxMsg.description = summary;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        // The message is attached here, whereas shareImageToWX attaches it only in onCompleted.
        req.message = wxMsg;

        // With an image URL the thumbnail loads asynchronously and the request is sent later.
        // Without one, the resource is converted and sent at once.
        if (imageUrl != null && imageUrl.length() > 0) {
            LoadImageUtil.loadImageWithSize(imageUrl, THUMB_SIZE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>()
                    {
                        // As in shareImageToWX, an error here sets the fallback thumbData and then
                        // sends the request.
                        @Override
                        public void onError(Throwable e)
                        {
                            wxMsg.thumbData = LoadImageUtil.defaultBmpToByteArray(mContext, R.mipmap.ic_launcher,
                                    THUMB_SIZE);
                            onCompleted();
                        }

                        @Override
                        public void onCompleted()
                        {
                            req.scene = shareToWXCircle ? SendMessageToWX.Req.WXSceneTimeline :
                                    SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                        }

                        @Override
                        public void onNext(Bitmap bitmap)
                        {
                            wxMsg.thumbData =
                                    LoadImageUtil.bmpToByteArrayInMaxSize(bitmap, MAX_WX_THUMB_IMAGE_SIZE, true);
                        }
                    });
        }
        else {
            // A resource id of 0 is replaced by the launcher icon, while any other value,
            // including -1, is passed on unchanged.
            if (imageResID == 0) {
                imageResID = R.mipmap.ic_launcher;
            }
            wxMsg.thumbData = LoadImageUtil.defaultBmpToByteArray(mContext, imageResID, THUMB_SIZE);
            req.scene = shareToWXCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * False when init has not run (api is null) or when WeChat is not installed.
     */
    private boolean isWeixinAvilible()
    {
        return api != null && api.isWXAppInstalled();
    }

    /**
     * Forwards QQ SDK callbacks to the current listener, tagged with the last share type, and
     * ignores warnings.
     */
    private class QQShareUiListener implements IUiListener
    {

        @Override
        public void onComplete(Object response)
        {
            if (mShareListener != null) {
                mShareListener.shareSuccess(mShareType);
            }
        }

        @Override
        public void onError(UiError e)
        {
            if (mShareListener != null) {
                // The SDK's error text is passed through as the failure message.
                mShareListener.shareFailed(mShareType, e.errorMessage);
            }
        }

        @Override
        public void onCancel()
        {
            if (mShareListener != null) {
                mShareListener.shareCanceled(mShareType);
            }
        }

        @Override
        public void onWarning(int i)
        {

        }
    }

    /**
     * The passed PackageManager is not used; the lookup goes through PackageManagerInvokeRedirect
     * with this class's class loader. A NameNotFoundException it throws is caught in init.
     */
    public static ApplicationInfo getApplicationInfo_shadow(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
        return PackageManagerInvokeRedirect.getApplicationInfo(ShareManager.class.getClassLoader(), packageName, flags);
    }

    /**
     * Each callback receives one of the SHARE_ constants identifying the platform whose share
     * ended.
     */
    public interface OnShareResultListener
    {
        void shareSuccess(int sharePlatform);

        void shareFailed(int sharePlatform, String message);

        void shareCanceled(int sharePlatform);
    }
}

/*
 * Turns a game's data-channel share command into a QQ/QZone or WeChat share through
 * GUBizOpenSdkHelper. parseDcEventDataFromReceive reads the nested shareEventFromGame object,
 * fetches the SDK helper from GmMcAuthProvider, and passes the object's JSON text to shareToQQ or
 * shareToWeChat according to its shareType. Each path maps that text with Gson onto QQShareData or
 * WeChatShareData and picks an image and a link from several fallback fields. It writes base64
 * image text to a temporary PNG when needed, then calls the helper. Progress messages, SDK
 * outcomes and unsupported cases go through onShareResult to the ResultListener given at
 * construction.
 */
package com.tencent.gamematrix.mc.app.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.gamematrix.gmcg.api.GmCgDcEventParser;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.gmcg.base.utils.CGAppUtil;
import com.tencent.gamematrix.gmcg.base.utils.CGImageUtil;
import com.tencent.gamematrix.gmcg.base.utils.CGJsonUtil;
import com.tencent.gamematrix.gmcg.base.utils.CGStringUtil;
import com.tencent.gamematrix.mc.app.auth.share.GmMcShareListener;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizOpenSdkHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.shadow.core.runtime.ShadowActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Keeps the activity and listener for its whole life, and holds the SDK helper fetched on the most
 * recent event that carried a share object.
 */
public class GmMcEventShareParser implements GmCgDcEventParser {

    private static final String TAG = "GmMcEventShareParser";

    private ShadowActivity mActivity;
    private ResultListener mResultListener;
    /**
     * Assigned in parseDcEventDataFromReceive before either share path runs; the do* methods
     * dereference it, so they depend on that assignment having happened first.
     */
    private GUBizOpenSdkHelper mGmCgBizOpenSdkHelper;
    /**
     * All three SDK outcomes report type 0, so they reach onGmCgDcEventShare as plain messages;
     * the failure text has the SDK's error appended.
     */
    private final GmMcShareListener mShareListener = new GmMcShareListener() {

        @Override
        public void shareSuccess(int shareType) {
            onShareResult(0, "分享成功");
        }

        @Override
        public void shareFailed(int shareType, String error) {
            onShareResult(0, "分享失败: " + error);
        }

        @Override
        public void shareCanceled(int shareType) {
            onShareResult(0, "分享取消");
        }
    };

    public GmMcEventShareParser(ShadowActivity activity, ResultListener resultListener) {
        this.mActivity = activity;
        this.mResultListener = resultListener;
    }

    @Override
    public String provideDcEventCmd() {
        return "CMD_SHARE_EVENT_FROM_GAME";
    }

    @Override
    public void parseDcEventDataFromReceive(String data) {
        JSONObject bodyObj = CGJsonUtil.getJsonObjectFromString(data);
        JSONObject clientDataObj = CGJsonUtil.getJsonObjectFromJsonObject(
                bodyObj,
                "shareEventFromGame");

        GULog.d(TAG, "parseDcEventDataFromReceive bodyObj= " + bodyObj
                + ", shareEventFromGame= " + clientDataObj);

        // Only a non-null shareEventFromGame object is dispatched; otherwise the event ends after
        // the log line.
        if (clientDataObj != null) {
            // A missing shareType falls back to the empty string, which matches neither case and
            // is only logged.
            String shareType = CGJsonUtil.getStringFromJsonObject(clientDataObj, "shareType", "");
            // Fetched before the switch, even for unknown types, so the do* methods below use the
            // helper for this activity.
            mGmCgBizOpenSdkHelper = GmMcAuthProvider.getInstance(mActivity).getBizOpenSdkHelper();
            switch (shareType) {
                case "wechat":
                    GULog.d(TAG, "parseDcEventDataFromReceive shareToWeChat");
                    // The nested object is serialized back to text so that each path can map it
                    // onto its own Gson data class.
                    shareToWeChat(clientDataObj.toString());
                    break;
                case "qq":
                    GULog.d(TAG, "parseDcEventDataFromReceive shareToQQ");
                    shareToQQ(clientDataObj.toString());
                    break;
                default:
                    CGLog.d("shareEventFromGame:unknown shareType: " + shareType);
                    break;
            }
        }
    }

    /**
     * 分享到QQ好友或QZone。
     * <p>
     * req_type 1：文本图像分享；3、5：图片分享（base64图片先保存到本地）；其它类型暂不支持。
     *
     * @param shareEventFromGame
     */
    private void shareToQQ(String shareEventFromGame) {
        try {
            // QQShareData解析
            QQShareData shareData = new Gson().fromJson(shareEventFromGame, QQShareData.class);
            // Any shareTarget containing "qzone" targets QZone; anything else, or a missing
            // value, targets QQ friends.
            final boolean shareToQZone = shareData.shareTarget != null
                    && shareData.shareTarget.contains("qzone");
            // Reported before req_type is checked, so an unsupported request still follows a
            // "sharing" message.
            onShareResult(0, shareToQZone ? "正在分享到QZone" : "正在分享到QQ好友");
            // Held in a local so the lambda below can capture it; the QQ description becomes the
            // share summary.
            String summary = shareData.description;
            if (CGStringUtil.notEmpty(shareData.url)) {
                try {
                    shareData.url = URLDecoder.decode(shareData.url, "utf-8");
                    GULog.d(TAG, "shareToQQ url= " + shareData.url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String imageUrl = "";
            // image_url takes priority over file_data. Values starting with http are URL-decoded;
            // any other text is kept as it is and later treated as base64 image data.
            if (CGStringUtil.notEmpty(shareData.image_url)) {
                if (shareData.image_url.startsWith("http")) {
                    try {
                        shareData.image_url = URLDecoder.decode(shareData.image_url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // imageUrl is still empty at this point, so a non-empty image_url is always taken.
                if (CGStringUtil.isEmpty(imageUrl)) {
                    imageUrl = shareData.image_url;
                }
            }
            if (CGStringUtil.notEmpty(shareData.file_data)) {
                if (shareData.file_data.startsWith("http")) {
                    try {
                        shareData.file_data = URLDecoder.decode(shareData.file_data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // imageUrl can only be empty here when image_url was empty, which makes file_data
                // the fallback.
                if (CGStringUtil.isEmpty(imageUrl)) {
                    imageUrl = shareData.file_data;
                }
            }

            // req_type must be a numeric string. A null or non-numeric value throws
            // NumberFormatException, which is reported as unsupported below.
            int reqType = Integer.parseInt(shareData.req_type);
            switch (reqType) {
                case 1:
                    GULog.d(TAG, "shareToQQ doQQShareDefault");
                    // Non-http image text is written to a timestamped file such as
                    // share_qq_<millis>.png in the temp image dir, and that path replaces the text
                    // in the share; an http URL is passed through as it is.
                    if (CGStringUtil.notEmpty(imageUrl)) {
                        if (!imageUrl.startsWith("http")) {
                            String savePath = CGAppUtil.getTempAppImageSaveDir()
                                    + File.separator
                                    + "share_qq_"
                                    + System.currentTimeMillis()
                                    + ".png";
                            saveShareBase64ImageDataToFile(imageUrl, savePath, savedPath -> {
                                doQQShareDefault(shareToQZone,
                                        shareData.title,
                                        summary,
                                        savedPath,
                                        shareData.url);
                            });
                        } else {
                            doQQShareDefault(shareToQZone,
                                    shareData.title,
                                    summary,
                                    imageUrl,
                                    shareData.url);
                        }
                    } else {
                        // No image at all: the helper gets null, while doQQShareDefault still
                        // passes R.mipmap.icon_gamematrix alongside.
                        doQQShareDefault(shareToQZone,
                                shareData.title,
                                summary,
                                null,
                                shareData.url);
                    }
                    break;
                case 3:
                case 5:
                    GULog.d(TAG, "shareToQQ doQQShareImage");
                    // Image-only shares go ahead only for non-http image data, which is saved to a
                    // PNG and shared by path; an http URL or a missing image reports type 1 as
                    // unsupported.
                    if (CGStringUtil.notEmpty(imageUrl)
                            && !imageUrl.startsWith("http")) {
                        if (imageUrl.startsWith("http")) {
                            doQQShareImage(shareToQZone, imageUrl);
                        } else {
                            String savePath = CGAppUtil.getTempAppImageSaveDir()
                                    + File.separator
                                    + "share_qq_"
                                    + System.currentTimeMillis()
                                    + ".png";
                            saveShareBase64ImageDataToFile(imageUrl, savePath, savedPath
                                    -> doQQShareImage(shareToQZone, savedPath));
                        }
                    } else {
                        onShareResult(1, "分享类型暂时不支持");
                    }
                    break;
                default:
                    // Any req_type other than 1, 3 or 5 ends here with type 1.
                    onShareResult(1, "暂不支持该分享方式");
                    break;
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is only logged, and the listener receives no result for it.
            GULog.d(TAG, "shareToQQ:share data error: " + shareEventFromGame);
        } catch (NumberFormatException e) {
            // Uses the same message as the default branch, so to the listener a non-numeric
            // req_type looks the same as an unknown one.
            onShareResult(1, "暂不支持该分享方式");
        }
    }

    /**
     * @param shareToQZone 分享到Qzone还是QQ好友
     * @param shareJumpUrl 要跳转的Url
     * @param title        分享标题
     * @param summary      分享描述
     * @param imageUrl     分享图片，可选
     */
    private void doQQShareDefault(boolean shareToQZone, String title, String summary, String imageUrl, String shareJumpUrl) {
        // The helper takes the jump URL first, ahead of title and summary, which is a different
        // order from this method's parameters.
        mGmCgBizOpenSdkHelper.shareToQQ(
                mActivity,
                mShareListener,
                shareJumpUrl,
                title,
                summary,
                imageUrl,
                R.mipmap.icon_gamematrix,
                shareToQZone);
    }

    /**
     * @param shareToQZone  分享到Qzone还是QQ好友
     * @param imageSavePath 要分享的图片保存在本地的路径
     */
    private void doQQShareImage(boolean shareToQZone, String imageSavePath) {
        // Shares a local image file; in this class the path always comes from
        // saveShareBase64ImageDataToFile.
        mGmCgBizOpenSdkHelper.shareImageToQQ(
                mActivity,
                mShareListener,
                imageSavePath,
                shareToQZone);
    }

    /**
     * 处理小程序分享，URL类型分享，图片类型分享
     *
     * @param shareEventFromGame
     */
    private void shareToWeChat(String shareEventFromGame) {
        GULog.d(TAG, "shareToWeChat.");
        try {
            // 1:shareData解析
            WeChatShareData shareData = new Gson().fromJson(shareEventFromGame, WeChatShareData.class);
            // Scene 1 selects Moments. Any other value, including 0 (what Gson leaves in the int
            // field when the key is absent), shares to a WeChat friend.
            final boolean shareToWXCircle = (1 == shareData._wxapi_sendmessagetowx_req_scene);

            // 1.1 图片或其它分享 分享素材部分
            String imageData = "";
            // Image source by priority: imageData, then imagePath, then thumbdata. Whichever one
            // wins is later handled as base64 data.
            if (CGStringUtil.notEmpty(shareData._wximageobject_imageData)) {
                imageData = shareData._wximageobject_imageData;
            } else if (CGStringUtil.notEmpty(shareData._wximageobject_imagePath)) {
                imageData = shareData._wximageobject_imagePath;
            } else if (CGStringUtil.notEmpty(shareData._wxobject_thumbdata)) {
                imageData = shareData._wxobject_thumbdata;
            }
            // Link by priority: webpageUrl, then the mini-program webpageurl, then the app-extend
            // filePath. A link is only used further on if it starts with http.
            String shareWebUrl = "";
            if (CGStringUtil.notEmpty(shareData._wxwebpageobject_webpageUrl)) {
                shareWebUrl = shareData._wxwebpageobject_webpageUrl;
            } else if (CGStringUtil.notEmpty(shareData._wxminiprogram_webpageurl)) {
                shareWebUrl = shareData._wxminiprogram_webpageurl;
            } else if (CGStringUtil.notEmpty(shareData._wxappextendobject_filePath)) {
                shareWebUrl = shareData._wxappextendobject_filePath;
            }
            GULog.d(TAG, "shareToWeChat shareWebUrl= " + shareWebUrl);

            // 2:分享小程序
            if (CGStringUtil.notEmpty(shareData._wxminiprogram_username)
                    && CGStringUtil.notEmpty(shareData._wxminiprogram_path)) {
                // Mini-program shares need both username and path and take precedence over links
                // and images. With a listener, the jump is handed to it without an onShareResult
                // message; without one, the helper opens the mini program directly.
                if (mResultListener != null) {
                    mResultListener.onGmCgBizDcEventShareWxMiniProgram(
                            shareData._mmessage_appPackage,
                            shareData._wxobject_title,
                            shareData._wxobject_description,
                            shareData._wxminiprogram_username,
                            shareData._wxminiprogram_path);
                } else {
                    onShareResult(0, "即将跳转到要分享的小程序页面");
                    mGmCgBizOpenSdkHelper.doWXJumpMiniProgram(shareData._wxminiprogram_username,
                            shareData._wxminiprogram_path);
                }
                return;
            } else if (CGStringUtil.notEmpty(shareWebUrl)
                    && shareWebUrl.startsWith("http")) {
                // 3.1:分享网页 share WebUrl
                onShareResult(0, shareToWXCircle ? "正在分享到朋友圈" : "正在分享到微信好友");
                // Link share: a missing title or description becomes "", and the image is null
                // with -1 as the resource, so this code supplies no picture.
                doWXShareDefault(shareToWXCircle,
                        shareWebUrl,
                        CGStringUtil.notEmpty(shareData._wxobject_title) ?
                                shareData._wxobject_title : "",
                        CGStringUtil.notEmpty(shareData._wxobject_description) ?
                                shareData._wxobject_description : "",
                        null,
                        -1);
            } else if (CGStringUtil.notEmpty(imageData)) { // 3.2:图片分享 share Image
                onShareResult(0, shareToWXCircle ? "正在分享到朋友圈" : "正在分享到微信好友");
                final String savePath = CGAppUtil.getTempAppImageSaveDir()
                        + File.separator
                        + "share_wx_"
                        + System.currentTimeMillis()
                        + ".png";
                // The lambda ignores its argument and uses savePath; the value is the same,
                // because saveShareBase64ImageDataToFile passes savePath back.
                saveShareBase64ImageDataToFile(imageData, savePath, savedPath ->
                        doWXShareImage(shareToWXCircle, savePath));
            } else {
                // Nothing usable was found; this path reports type 2, where the QQ path uses type
                // 1.
                onShareResult(2, "分享类型暂时不支持");
            }
        } catch (JsonSyntaxException e) {
            // As on the QQ path, a JSON error is only logged and no result reaches the listener.
            GULog.d(TAG, "shareToWeChat:share data error: " + shareEventFromGame);
        }
    }

    /**
     * Type 0 goes to onGmCgDcEventShare; any other type (1 from the QQ path, 2 from WeChat) goes
     * to onGmCgBizDcEventShareType. With no listener, the result is only logged.
     */
    private void onShareResult(int maybeExit, String msg) {
        GULog.d(TAG, "onShareResult type= " + maybeExit
                + ", message= " + msg);
        if (mResultListener != null) {
            if (maybeExit == 0) {
                mResultListener.onGmCgDcEventShare(msg);
            } else {
                mResultListener.onGmCgBizDcEventShareType(maybeExit, msg);
            }
        }
    }

    /**
     * Unlike the QQ call, the WeChat helper is not given the activity.
     */
    private void doWXShareDefault(boolean shareToWXCircle, String shareWebUrl,
                                  String title, String summary, String imageUrl, int defaultImgRes) {
        mGmCgBizOpenSdkHelper.shareToWX(mShareListener,
                shareWebUrl,
                title,
                summary,
                imageUrl,
                defaultImgRes,
                shareToWXCircle);
    }

    private void doWXShareImage(boolean shareToWXCircle, String imageLocalPath) {
        mGmCgBizOpenSdkHelper.shareImageToWX(mShareListener,
                imageLocalPath,
                shareToWXCircle);
    }

    /**
     * Runs synchronously: the listener is called on the same thread with savePath as soon as
     * loadBase64ImageSaveToPath returns, and this method reads no result from the write.
     */
    private void saveShareBase64ImageDataToFile(final String imageData, final String savePath, SaveShareBase64ImageDataToFileListener listener) {
        CGImageUtil.loadBase64ImageSaveToPath(imageData, savePath);
        if (listener != null) {
            listener.onSaveSuccess(savePath);
        }
    }

    /**
     * Only onGmCgDcEventShare is abstract; the other two are no-op defaults, so an implementer
     * overrides only what it needs and may use a lambda.
     */
    public interface ResultListener {

        /**
         * 跳到小程序页面
         *
         * @param appPackageName  应用包名
         * @param title           分享标题
         * @param description     分享描述
         * @param miniProgramId   小程序原始ID
         * @param miniProgramPath 小程序路径
         */
        public default void onGmCgBizDcEventShareWxMiniProgram(String appPackageName,
                                                               String title,
                                                               String description,
                                                               String miniProgramId,
                                                               String miniProgramPath) {

        }

        /**
         * 默认分享行为
         *
         * @param msg
         */
        void onGmCgDcEventShare(String msg);

        /**
         * 非默认类型的分享结果
         *
         * @param type
         * @param message
         */
        public default void onGmCgBizDcEventShareType(int type, String message) {

        }
    }

    /**
     * Callers in this class pass lambdas that start the SDK share with the saved file path.
     */
    interface SaveShareBase64ImageDataToFileListener {
        /**
         * 保存图片回调
         *
         * @param savePath
         */
        void onSaveSuccess(String savePath);
    }

    /**
     * QQShareData相关属性
     */
    static class QQShareData {
        /**
         * Gson fills these by exact field name, so payload keys must be spelled as declared,
         * snake_case included; absent keys stay null.
         */
        public String shareType;
        public String shareTarget; //qq|qzone; 分享目标
        public String open_id;
        public String app_name; //应用名称
        public String description; //分享描述
        public String image_url; //分享图片
        public String title; //分享标题
        public String url; //分享跳转URL
        public String cflag;
        public String file_data;
        public String file_type;
        /**
         * Kept as text and parsed with Integer.parseInt in shareToQQ, where only 1, 3 and 5 lead
         * to a share.
         */
        public String req_type; //分享类型
        public String share_id;
        public String src_type; //分享端
        public String version;

        /**
         * True only when title, description and url are all non-empty.
         */
        boolean isValid() {
            return CGStringUtil.notEmpty(title)
                    && CGStringUtil.notEmpty(description)
                    && CGStringUtil.notEmpty(url);
        }
    }

    /**
     * Mapped by Gson from the same shareEventFromGame object; the field names, leading underscores
     * included, must match the payload keys.
     */
    static class WeChatShareData {
        /**
         * 大分类
         * //wechat          ->分享给微信
         * //qq              ->分享给QQ
         */
        public String shareType;

        /**
         * ShareData参数
         */
        public String _wxapi_command_type;
        public String _wxapi_basereq_openid;
        public String _wxapi_basereq_transaction;
        /**
         * Declared int, so an absent key reads as 0; a value Gson cannot read as an int makes it
         * throw JsonSyntaxException, which shareToWeChat catches.
         */
        public int _wxapi_sendmessagetowx_req_scene;
        public String _wxapi_sendmessagetowx_req_media_type;
        /**
         * 图片分享参数
         */
        public String _wximageobject_imageData;
        public String _wximageobject_imagePath;

        /**
         * 网站链接 | 小程序链接分享参数
         */
        public String _wxwebpageobject_webpageUrl;
        public String _wxminiprogram_webpageurl;
        public String _wxminiprogram_username;
        public String _wxminiprogram_path;
        public String _wxminiprogram_type;
        public String _wxminiprogram_withsharetiket;
        public String _wxminiprogram_disableforward;

        /**
         * APP消息参数
         */
        public String _wxobject_description;
        public String _wxobject_mediatagname;
        public String _wxobject_message_action;
        public String _wxobject_message_ext;
        public String _wxobject_title;
        public String _wxobject_thumbdata;
        public String _wxobject_sdkVer;
        public String _wxobject_identifier_;

        /**
         * MM参数
         */
        public String _mmessage_checksum;
        /**
         * Used only on the mini-program path, where it is passed to the listener as the app
         * package name.
         */
        public String _mmessage_appPackage;
        public String _mmessage_content;
        public String _mmessage_sdkVersion;

        /**
         * Other
         */
        public String _message_token;
        /**
         * Last fallback for the shared link, used only when the webpage URL fields are empty and
         * the value starts with http.
         */
        public String _wxappextendobject_filePath;
    }
}

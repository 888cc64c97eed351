/*
 * Handles share requests that a cloud game sends over the data channel and carries them out
 * through the QQ or WeChat SDK helper. parseDcEventDataFromReceive picks the inner
 * "shareEventFromGame" object, creates and initialises a fresh GUBizOpenSdkHelper, and routes on
 * its shareType to shareToQQ or shareToWeChat. Each of these maps the JSON with Gson into
 * QQShareData or WeChatShareData. It then chooses an image and target, and either shares directly
 * or first writes base64 image data to a temporary PNG. Progress tips, SDK outcomes and
 * unsupported cases all go through onShareResult to the optional ResultListener, whose type
 * argument separates plain tips (0) from typed results.
 */
package com.tencent.gamematrix.gubase.cloudgame.dcevent;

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
import com.tencent.gamematrix.gubase.cloudgame.R;
import com.tencent.gamematrix.gubase.login.GUBizOpenSdkHelper;
import com.tencent.shadow.core.runtime.ShadowActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * <p>
 * 分享相关的DataChannel事件处理
 * </p>
 *
 */
public class CGDcEventShareParser implements GmCgDcEventParser {

    /**
     * Replaced with a new, initialised instance on every parsed share event; the share helpers
     * below rely on it being set before they run.
     */
    private GUBizOpenSdkHelper mGmCgBizOpenSdkHelper;
    /**
     * The activity handed to the SDK helper's init and to the QQ share calls.
     */
    private ShadowActivity mActivity;
    /**
     * May be null, in which case onShareResult drops every message and the mini-program branch
     * jumps by itself.
     */
    private ResultListener mResultListener;

    public interface ResultListener {
        /**
         * 非限定类型的分享事件处理
         *
         * @param shareTips 当前正在分享的文本提示
         */
        void onGmCgDcEventShare(String shareTips);

        /**
         * 限定类型的分享结果
         *
         * @param shareType 分享方式。1 表示 QQ 分享，2 表示微信分享。
         * @param errMsg    分享错误信息
         */
        default void onGmCgBizDcEventShareType(int shareType, String errMsg) {
        }

        /**
         * 拉起微信小程序的参数
         *
         * @param packageName      发起分享的应用包名
         * @param title            标题
         * @param desc             描述
         * @param wxMiniProgramId  微信小程序ID
         * @param wxMiniProgramApi 微信小程序页面路径
         */
        default void onGmCgBizDcEventShareWxMiniProgram(String packageName, String title, String desc,
                                                        String wxMiniProgramId, String wxMiniProgramApi) {
        }
    }

    /**
     * Receives the SDK outcome for both QQ and WeChat shares. It ignores shareType and reports
     * every outcome with type 0, so success, failure and cancel all reach onGmCgDcEventShare as
     * text tips.
     */
    private final GmMcShareListener mShareListener = new GmMcShareListener() {

        @Override
        public void shareSuccess(int shareType) {
            onShareResult(0, "分享成功");
        }

        @Override
        public void shareFailed(int shareType, String errMsg) {
            onShareResult(0, "分享失败: " + errMsg);
        }

        @Override
        public void shareCanceled(int shareType) {
            onShareResult(0, "分享取消");
        }

    };

    /**
     * The context must actually be a ShadowActivity, otherwise this cast throws
     * ClassCastException.
     */
    public CGDcEventShareParser(Context context, ResultListener shareResultListener) {
        mActivity = (ShadowActivity) context;
        mResultListener = shareResultListener;
    }

    public CGDcEventShareParser(ShadowActivity activity, ResultListener shareResultListener) {
        mActivity = activity;
        mResultListener = shareResultListener;
    }

    @Override
    public String provideDcEventCmd() {
        // The fixed command name this parser answers to in the GmCgDcEventParser contract.
        return "CMD_SHARE_EVENT_FROM_GAME";
    }

    @Override
    public void parseDcEventDataFromReceive(String eventData) {
        // Expects data shaped like {"shareEventFromGame": {"shareType": "qq", ...}}; when the
        // inner object is missing or unreadable, the method does nothing.
        JSONObject dcEventJsonObject = CGJsonUtil.getJsonObjectFromString(eventData);
        JSONObject shareEventJsonObject
                = CGJsonUtil.getJsonObjectFromJsonObject(dcEventJsonObject, "shareEventFromGame");
        if (null != shareEventJsonObject) {
            String shareType = CGJsonUtil.getStringFromJsonObject(shareEventJsonObject, "shareType", "");
            // The helper is created and initialised before the switch, so it is also built for an
            // unknown shareType, even though nothing uses it then.
            mGmCgBizOpenSdkHelper = new GUBizOpenSdkHelper();
            mGmCgBizOpenSdkHelper.init(mActivity);
            switch (shareType) {
                case "qq":
                    // The whole inner object is serialised again and handed on as a string, so
                    // Gson can map every key onto the matching data class fields.
                    shareToQQ(shareEventJsonObject.toString());
                    break;
                case "wechat":
                    shareToWeChat(shareEventJsonObject.toString());
                    break;
                default:
                    CGLog.d("shareEventFromGame:unknown shareType: " + shareType);
                    break;
            }
        }
    }

    /**
     * A missing shareTarget shares to QQ friends, and a missing or non-numeric req_type is
     * reported as unsupported with type 1.
     */
    private void shareToQQ(String shareDataJson) {
        try {
            Gson gson = new Gson();
            // Keys absent from the JSON leave the matching QQShareData fields null.
            QQShareData shareData = gson.fromJson(shareDataJson, QQShareData.class);
            // 分享目标
            final boolean shareToQZone = null != shareData.shareTarget
                    && shareData.shareTarget.contains("qzone");
            // This tip is sent before req_type is parsed, so a bad req_type still produces it,
            // followed by the type-1 "unsupported" result.
            onShareResult(0, shareToQZone ? "正在分享到QZone" : "正在分享到QQ好友");
            // 分享的图片
            String shareImageUrl = "";
            if (CGStringUtil.notEmpty(shareData.url)) {
                try {
                    // The decoded link replaces the field in place and is later passed to
                    // doQQShareDefault as the jump target. "utf-8" is a charset every Java runtime
                    // supports, so the catch does not fire in practice.
                    shareData.url = URLDecoder.decode(shareData.url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Only http values are URL-decoded; a non-http value is left as is and later treated
            // as base64 image data.
            if (CGStringUtil.notEmpty(shareData.image_url)) {
                if (shareData.image_url.startsWith("http")) {
                    try {
                        shareData.image_url = URLDecoder.decode(shareData.image_url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // shareImageUrl is still empty here, so image_url always wins over file_data. For
                // example, an encoded http image_url plus a base64 file_data gives the decoded
                // image_url.
                if (CGStringUtil.isEmpty(shareImageUrl)) {
                    shareImageUrl = shareData.image_url;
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
                // Only reached with an empty shareImageUrl when image_url was empty, making
                // file_data the fallback image source.
                if (CGStringUtil.isEmpty(shareImageUrl)) {
                    shareImageUrl = shareData.file_data;
                }
            }
            // Integer.parseInt throws NumberFormatException on null or non-numeric text, which the
            // outer catch turns into onShareResult(1, ...).
            int reqType = Integer.parseInt(shareData.req_type);
            switch (reqType) {
                case 1:// 文本分享，仅附带base64形式的图片
                    // An http image is shared as it is; any other image is saved as base64 to a
                    // file first.
                    if (CGStringUtil.notEmpty(shareImageUrl)) {
                        if (shareImageUrl.startsWith("http")) {
                            doQQShareDefault(shareToQZone, shareData.title,
                                    shareData.description, shareImageUrl, shareData.url);
                        } else {
                            // The millisecond timestamp gives each saved image its own file name
                            // in the app's temporary image directory.
                            final String qqSdkShareImagePath = CGAppUtil.getTempAppImageSaveDir()
                                    + File.separator + "share_qq_" + System.currentTimeMillis() + ".png";
                            // The lambda shares the path it built itself, not savedPath; both are
                            // the same string because saveShareBase64ImageDataToFile passes
                            // destImagePath back unchanged.
                            saveShareBase64ImageDataToFile(shareImageUrl, qqSdkShareImagePath,
                                    savedPath -> doQQShareDefault(shareToQZone, shareData.title,
                                            shareData.description, qqSdkShareImagePath, shareData.url));
                        }
                    } else {
                        // No image shares text and link with no image path.
                        doQQShareDefault(shareToQZone, shareData.title,
                                shareData.description, null, shareData.url);
                    }
                    break;
                // Types 3 and 5 go through the same image-only share.
                case 3:// 图片分享
                case 5:// 按图片分享处理
                    if (CGStringUtil.notEmpty(shareImageUrl) && !shareImageUrl.startsWith("http")) {
                        if (shareImageUrl.startsWith("http")) {
                            doQQShareImage(shareToQZone, shareImageUrl);
                        } else {
                            final String qqSdkShareImagePath = CGAppUtil.getTempAppImageSaveDir()
                                    + File.separator + "share_qq_" + System.currentTimeMillis() + ".png";
                            saveShareBase64ImageDataToFile(shareImageUrl, qqSdkShareImagePath,
                                    savedPath -> doQQShareImage(shareToQZone, qqSdkShareImagePath));
                        }
                    } else {
                        // Reported with type 1, which ResultListener documents as the QQ share
                        // kind.
                        onShareResult(1, "分享类型暂时不支持");
                    }
                    break;
                default:
                    onShareResult(1, "暂不支持该分享方式");
                    break;
            }
        } catch (JsonSyntaxException jse) {
            // Only logged: no result reaches the listener for malformed share data, apart from the
            // tip already sent at the top when parsing succeeded that far.
            CGLog.d("shareToQQ:share data error: " + shareDataJson);
        } catch (NumberFormatException nfe) {
            onShareResult(1, "暂不支持该分享方式");
        }
    }

    /**
     * QQ默认分享
     *
     * @param shareToQZone     是否分享到QZone
     * @param title            标题
     * @param description      描述
     * @param imageLocalPath   本地图片地址
     * @param destJumpTargetUrl 拉起地址
     */
    private void doQQShareDefault(boolean shareToQZone, String title, String description,
                                  String imageLocalPath, String destJumpTargetUrl) {
        // Passes the game-matrix launcher icon resource together with the share fields;
        // imageLocalPath may be null for a text-and-link share.
        mGmCgBizOpenSdkHelper.shareToQQ(mActivity, mShareListener, destJumpTargetUrl,
                title, description, imageLocalPath,
                R.mipmap.icon_gamematrix, shareToQZone);
    }

    /**
     * QQ图片分享（只分享本地图片）
     *
     * @param shareToQZone   是否分享到QZone
     * @param imageLocalPath 本地图片地址
     */
    private void doQQShareImage(boolean shareToQZone, String imageLocalPath) {
        // Takes only a local file path, so base64 image data must already have been written to
        // disk.
        mGmCgBizOpenSdkHelper.shareImageToQQ(mActivity, mShareListener, imageLocalPath, shareToQZone);
    }

    /**
     * Field names match the JSON keys exactly, because Gson maps them by name. Missing string keys
     * stay null, and the int scene defaults to 0.
     */
    static class WeChatShareData {

        public String _message_token;
        public String _mmessage_appPackage;
        public String _mmessage_checksum;
        public String _mmessage_content;
        public String _mmessage_sdkVersion;
        /**
         * Read as the target: 1 selects the WeChat timeline, and any other value (including a
         * missing key, giving 0) selects a friend share.
         */
        public int _wxapi_sendmessagetowx_req_scene;
        public String _wxobject_thumbdata;
        public String _wxobject_title;
        public String _wxobject_description;
        public String _wxwebpageobject_webpageUrl;
        public String _wxminiprogram_username;
        public String _wxminiprogram_path;
        public String shareType;

        public String _wxapi_basereq_openid;
        public String _wxapi_basereq_transaction;
        public String _wxapi_command_type;
        public String _wxapi_sendmessagetowx_req_media_type;
        public String _wxappextendobject_filePath;
        public String _wximageobject_imageData;
        public String _wximageobject_imagePath;
        public String _wxminiprogram_disableforward;
        public String _wxminiprogram_type;
        public String _wxminiprogram_webpageurl;
        public String _wxminiprogram_withsharetiket;
        public String _wxobject_mediatagname;
        public String _wxobject_message_action;
        public String _wxobject_message_ext;
        public String _wxobject_sdkVer;
        public String _wxobject_identifier_;

    }

    /**
     * Gson target for QQ share JSON. All fields are strings, so req_type arrives as text and is
     * parsed to an int later.
     */
    static class QQShareData {

        public String app_name;
        public String cflag;
        public String description;
        public String file_data;
        public String file_type;
        public String image_url;
        public String open_id;
        public String req_type;
        public String share_id;
        public String shareTarget;
        public String shareType;
        public String src_type;
        public String title;
        public String url;
        public String version;

        /**
         * True only when title, description and url are all non-null and non-empty.
         */
        boolean isValid() {
            return CGStringUtil.notEmpty(title)
                    && CGStringUtil.notEmpty(description)
                    && CGStringUtil.notEmpty(url);
        }

    }

    /**
     * Type 0 is a free-text tip sent to onGmCgDcEventShare. Any other type, 1 for QQ and 2 for
     * WeChat in this class, goes to onGmCgBizDcEventShareType with the message. With no listener
     * the call does nothing.
     */
    private void onShareResult(int type, String errorMessage) {
        if (null != mResultListener) {
            if (type == 0) {
                mResultListener.onGmCgDcEventShare(errorMessage);
            } else {
                mResultListener.onGmCgBizDcEventShareType(type, errorMessage);
            }
        }
    }

    /**
     * Mini-program data takes precedence over everything else; after that an http page link is
     * preferred to an image, and with neither the share is reported as unsupported with type 2.
     */
    private void shareToWeChat(String wxShareData) {
        try {
            Gson gson = new Gson();
            // A missing _wxapi_sendmessagetowx_req_scene key leaves the int at 0, which means a
            // friend share.
            WeChatShareData shareData = gson.fromJson(wxShareData, WeChatShareData.class);
            final boolean shareToTimeLine = 1 == shareData._wxapi_sendmessagetowx_req_scene;
            String shareImageUrl = "";
            // Image source priority: inline image data, then image path, then thumbnail data. The
            // first non-empty one is later written out as base64.
            if (CGStringUtil.notEmpty(shareData._wximageobject_imageData)) {
                shareImageUrl = shareData._wximageobject_imageData;
            } else if (CGStringUtil.notEmpty(shareData._wximageobject_imagePath)) {
                shareImageUrl = shareData._wximageobject_imagePath;
            } else if (CGStringUtil.notEmpty(shareData._wxobject_thumbdata)) {
                shareImageUrl = shareData._wxobject_thumbdata;
            }
            String shareDestPageUrl = "";
            // Destination priority: web page URL, then mini-program web page URL, then
            // extension-object file path.
            if (CGStringUtil.notEmpty(shareData._wxwebpageobject_webpageUrl)) {
                shareDestPageUrl = shareData._wxwebpageobject_webpageUrl;
            } else if (CGStringUtil.notEmpty(shareData._wxminiprogram_webpageurl)) {
                shareDestPageUrl = shareData._wxminiprogram_webpageurl;
            } else if (CGStringUtil.notEmpty(shareData._wxappextendobject_filePath)) {
                shareDestPageUrl = shareData._wxappextendobject_filePath;
            }

            final String shareTitle = shareData._wxobject_title;
            final String shareDescription = shareData._wxobject_description;
            // 如果传递小程序的username
            if (CGStringUtil.notEmpty(shareData._wxminiprogram_username)
                    && CGStringUtil.notEmpty(shareData._wxminiprogram_path)) {
                // When a listener exists, the parser only forwards the mini-program parameters and
                // leaves the jump to the listener.
                if (null != mResultListener) {
                    mResultListener.onGmCgBizDcEventShareWxMiniProgram(shareData._mmessage_appPackage,
                            shareData._wxobject_title, shareData._wxobject_description,
                            shareData._wxminiprogram_username, shareData._wxminiprogram_path);
                } else {
                    // This branch runs only with a null listener, so the tip goes nowhere and only
                    // the helper's jump takes effect.
                    onShareResult(0, "即将跳转到要分享的小程序页面");
                    // 跳转到微信小程序
                    mGmCgBizOpenSdkHelper.doWXJumpMiniProgram(shareData._wxminiprogram_username,
                            shareData._wxminiprogram_path);
                }
            } else {
                // 如果存在URL
                if (CGStringUtil.notEmpty(shareDestPageUrl)
                        && shareDestPageUrl.startsWith("http")) {
                    onShareResult(0, shareToTimeLine ? "正在分享到朋友圈"
                            : "正在分享到微信好友");
                    // 分享URL
                    doWXShareDefault(shareToTimeLine, shareDestPageUrl,
                            CGStringUtil.notEmpty(shareTitle) ? shareTitle : "",
                            CGStringUtil.notEmpty(shareDescription) ? shareDescription : "",
                            null, -1);
                } else if (CGStringUtil.notEmpty(shareImageUrl)) {// 如果存在图片
                    onShareResult(0, shareToTimeLine ? "正在分享到朋友圈"
                            : "正在分享到微信好友");
                    final String shareImagePath = CGAppUtil.getTempAppImageSaveDir()
                            + File.separator + "share_wx_"
                            + System.currentTimeMillis() + ".png";
                    // Like the QQ path, the callback uses the locally built path rather than
                    // savedPath; the two strings are identical.
                    saveShareBase64ImageDataToFile(shareImageUrl, shareImagePath, savedPath ->
                            doWXShareImage(shareToTimeLine, shareImagePath));
                } else {
                    onShareResult(2, "分享类型暂时不支持");
                }
            }
        } catch (JsonSyntaxException jse) {
            // Only logged, so the listener receives nothing for malformed WeChat data.
            CGLog.d("shareToWeChat:share data error: " + wxShareData);
        }
    }

    /**
     * 微信链接分享
     *
     * @param shareToTimeLine       是否是朋友圈
     * @param destPageUrl           链接地址
     * @param title                 标题
     * @param description           描述
     * @param localThumbnailRawData 缩略图数据
     * @param miniProgramType       微信小程序类型
     */
    private void doWXShareDefault(boolean shareToTimeLine, String destPageUrl,
                                  String title, String description, String localThumbnailRawData, int miniProgramType) {
        mGmCgBizOpenSdkHelper.shareToWX(mShareListener, destPageUrl,
                title, description, localThumbnailRawData,
                miniProgramType, shareToTimeLine);
    }

    /**
     * 微信图片分享（只分享本地图片）
     *
     * @param shareToTimeLine 是否是朋友圈
     * @param imageLocalPath  本地图片地址
     */
    private void doWXShareImage(boolean shareToTimeLine, String imageLocalPath) {
        mGmCgBizOpenSdkHelper.shareImageToWX(mShareListener, imageLocalPath, shareToTimeLine);
    }

    /**
     * 保存分享图片
     *
     * @param shareImageBase64 云游戏服务端给图片，base64格式
     * @param destImagePath    保存地址
     * @param listener         保存回调
     */
    private void saveShareBase64ImageDataToFile(String shareImageBase64, String destImagePath,
                                                SaveShareBase64ImageDataToFileListener listener) {
        // The listener is called directly after this call returns, on the caller's thread, so the
        // share starts as soon as the save call has finished.
        CGImageUtil.loadBase64ImageSaveToPath(shareImageBase64, destImagePath);
        if (null != listener) {
            // 不校验保存结果，始终回调保存成功
            listener.onSaveSuccess(destImagePath);
        }
    }

    /**
     * Callback used by saveShareBase64ImageDataToFile; the callers here ignore its imagePath
     * argument.
     */
    interface SaveShareBase64ImageDataToFileListener {
        void onSaveSuccess(String imagePath);
    }

}

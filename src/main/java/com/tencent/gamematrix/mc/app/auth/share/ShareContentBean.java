/*
 * Parcelable carrier for share text, media links and per-platform titles and contents. The basic
 * constructor copies one title and content into every platform field, and the per-platform
 * constructor sets each platform separately with type SHARE_TYPE_DIFF. The image-only constructor
 * sets just the type and image URL, leaving the other strings null and the resource id 0. The
 * parcel constructor and writeToParcel must handle the same fields in the same order, so an added
 * field needs matching lines in both.
 */
package com.tencent.gamematrix.mc.app.auth.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 统一的分享数据
 */
public class ShareContentBean implements android.os.Parcelable {

    /**
     * Values for mType. Every public constructor assigns mType, so the field default matters only
     * if that changes.
     */
    public static final int SHARE_TYPE_DEFAULT = 0;
    public static final int SHARE_TYPE_IMAGE = 1;
    public static final int SHARE_TYPE_VIDEO = 2;
    // 用于微信朋友圈、微信、QQ空间、QQ和车队共享分别配置分享文案
    public static final int SHARE_TYPE_DIFF = 3;

    public String mTitle;
    public String mContent;
    public String mImageUrl;
    public int mImageResId;
    public String mVideoUrl;
    public String mTargetUrl;
    public int mType = SHARE_TYPE_DEFAULT;
    // 微信配置
    public String mWeiXinTitle;
    public String mWeiXinCircleTitle;
    public String mWeiXinContent;
    // QQ配置
    public String mQQTitle;
    public String mQQContent;
    // QZone配置
    public String mQZoneTitle;
    // 车队共享配置
    public String mMotorcadeImageUrl;
    public String mMotorcadeTitle;
    public String mMotorcadeContent;

    public static final Parcelable.Creator<ShareContentBean> CREATOR = new Parcelable.Creator<ShareContentBean>() {
        @Override
        public ShareContentBean createFromParcel(Parcel in) {
            return new ShareContentBean(in);
        }

        @Override
        public ShareContentBean[] newArray(int size) {
            return new ShareContentBean[size];
        }
    };

    /**
     * 最基础的版本，所有的分享将使用同样一段文案
     */
    public ShareContentBean(int type, String title, String content, String imageUrl, String videoUrl, String targetUrl, int imageResId) {
        // The one title fills the WeChat, WeChat-timeline, QQ, QZone and motorcade titles. The one
        // content fills the WeChat, QQ and motorcade contents. The motorcade image mirrors
        // imageUrl.
        mType = type;
        mTitle = title;
        mContent = content;
        mImageUrl = imageUrl;
        mMotorcadeImageUrl = imageUrl;
        mVideoUrl = videoUrl;
        mTargetUrl = targetUrl;
        mImageResId = imageResId;

        mWeiXinTitle = title;
        mWeiXinCircleTitle = title;
        mQQTitle = title;
        mQZoneTitle = title;
        mWeiXinContent = content;
        mQQContent = content;

        mMotorcadeTitle = title;
        mMotorcadeContent = content;
    }

    public ShareContentBean(String imageUrl) {
        // Only the type and image URL are set; the titles, contents and motorcade image stay null.
        mType = SHARE_TYPE_IMAGE;
        mImageUrl = imageUrl;
    }

    /**
     * 可以配置不同平台不同的分享文案
     */
    public ShareContentBean(String imageUrl, String motorcadeImageUrl, int imageResId, String videoUrl, String targetUrl,
                            String weiXinTitle, String weiXinContent, String weiXinCircleTitle,
                            String QQTitle, String QQContent, String QZoneTitle,
                            String motorcadeTitle, String motorcadeContent) {
        // mTitle and mContent are not set here and remain null; readers must use the per-platform
        // fields.
        mType = SHARE_TYPE_DIFF;
        mImageUrl = imageUrl;
        mMotorcadeImageUrl = motorcadeImageUrl;
        mImageResId = imageResId;
        mVideoUrl = videoUrl;
        mTargetUrl = targetUrl;
        mWeiXinTitle = weiXinTitle;
        mWeiXinContent = weiXinContent;
        mWeiXinCircleTitle = weiXinCircleTitle;
        mQQTitle = QQTitle;
        mQQContent = QQContent;
        mQZoneTitle = QZoneTitle;
        mMotorcadeTitle = motorcadeTitle;
        mMotorcadeContent = motorcadeContent;
    }


    protected ShareContentBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes, ending with the motorcade title,
        // content and image URL; a mismatch would shift every later value.
        mType = in.readInt();
        mTitle = in.readString();
        mContent = in.readString();
        mImageUrl = in.readString();
        mVideoUrl = in.readString();
        mTargetUrl = in.readString();
        mImageResId = in.readInt();
        mWeiXinTitle = in.readString();
        mWeiXinContent = in.readString();
        mWeiXinCircleTitle = in.readString();
        mQQTitle = in.readString();
        mQQContent = in.readString();
        mQZoneTitle = in.readString();

        mMotorcadeTitle = in.readString();
        mMotorcadeContent = in.readString();
        mMotorcadeImageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the parcel constructor reads back; keep the two in
        // step.
        dest.writeInt(mType);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mImageUrl);
        dest.writeString(mVideoUrl);
        dest.writeString(mTargetUrl);
        dest.writeInt(mImageResId);
        dest.writeString(mWeiXinTitle);
        dest.writeString(mWeiXinContent);
        dest.writeString(mWeiXinCircleTitle);
        dest.writeString(mQQTitle);
        dest.writeString(mQQContent);
        dest.writeString(mQZoneTitle);

        dest.writeString(mMotorcadeTitle);
        dest.writeString(mMotorcadeContent);
        dest.writeString(mMotorcadeImageUrl);

    }
}

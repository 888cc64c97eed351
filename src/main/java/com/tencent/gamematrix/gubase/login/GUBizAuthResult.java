/*
 * Carries an authorisation outcome between pages, either as a Parcelable whose write and read
 * orders mirror each other field by field, or as a Bundle of plain values from toBundle. The
 * string fields start as empty strings, and isAuthResultValid decides from the channel which of
 * them must be filled.
 */
package com.tencent.gamematrix.gubase.login;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.gamematrix.gubase.util.util.StringUtil;

/**
 * 授权登录结果。pChannelType 1 为微信、2 为 QQ；pIsPlatAuth 区分 SDK（App）授权与云游戏授权。
 */
public class GUBizAuthResult implements Parcelable {
    public int pChannelType;
    public int pIdType;
    public boolean pIsPlatAuth;

    /**
     * Empty defaults keep unset fields non-null in toString, in the Bundle and in notEmpty checks
     * for an object built with the no-argument constructor.
     */
    public String pUserNickName = "";
    public String pUserHeadUrl = "";
    public String pUserGender = "";

    public String pQQUserOpenId = "";
    public String pQQUserToken = "";
    public String pQQUserPayToken = "";
    public String pQQUserPf = "";
    public String pQQUserPfKey = "";
    public String pQQDelegateCode = "";

    public String pWeChatFinalCode = "";

    public GUBizAuthResult() {
    }

    /**
     * The read order must match writeToParcel exactly.
     */
    protected GUBizAuthResult(Parcel in) {
        pChannelType = in.readInt();
        pIdType = in.readInt();
        // A boolean travels as an int: writeToParcel puts 1 or 0, and any non-zero value reads
        // back as true.
        pIsPlatAuth = in.readInt() != 0;
        // A string written as null reads back as null, so a field set to null does not regain its
        // empty default here.
        pUserNickName = in.readString();
        pUserHeadUrl = in.readString();
        pUserGender = in.readString();
        pQQUserOpenId = in.readString();
        pQQUserToken = in.readString();
        pQQUserPayToken = in.readString();
        pQQUserPf = in.readString();
        pQQUserPfKey = in.readString();
        pQQDelegateCode = in.readString();
        pWeChatFinalCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pChannelType);
        dest.writeInt(pIdType);
        dest.writeInt(pIsPlatAuth ? 1 : 0);
        dest.writeString(pUserNickName);
        dest.writeString(pUserHeadUrl);
        dest.writeString(pUserGender);
        dest.writeString(pQQUserOpenId);
        dest.writeString(pQQUserToken);
        dest.writeString(pQQUserPayToken);
        dest.writeString(pQQUserPf);
        dest.writeString(pQQUserPfKey);
        dest.writeString(pQQDelegateCode);
        dest.writeString(pWeChatFinalCode);
    }

    /**
     * The fields as plain values under their own names, for a receiver that cannot load this
     * class.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Keys are the field names exactly, so a reader of the Bundle must use the same strings.
        bundle.putInt("pChannelType", pChannelType);
        bundle.putInt("pIdType", pIdType);
        bundle.putBoolean("pIsPlatAuth", pIsPlatAuth);
        bundle.putString("pUserNickName", pUserNickName);
        bundle.putString("pUserHeadUrl", pUserHeadUrl);
        bundle.putString("pUserGender", pUserGender);
        bundle.putString("pQQUserOpenId", pQQUserOpenId);
        bundle.putString("pQQUserToken", pQQUserToken);
        bundle.putString("pQQUserPayToken", pQQUserPayToken);
        bundle.putString("pQQUserPf", pQQUserPf);
        bundle.putString("pQQUserPfKey", pQQUserPfKey);
        bundle.putString("pQQDelegateCode", pQQDelegateCode);
        bundle.putString("pWeChatFinalCode", pWeChatFinalCode);
        return bundle;
    }

    /**
     * A cloud-game login needs the WeChat code, or for QQ the delegate code or the open id with
     * its token.
     */
    public boolean isAuthResultValid() {
        // Example: channel 1 with an empty WeChat code is invalid; channel 2 with no delegate code
        // but both open id and token set is valid; any channel other than 1 or 2 is invalid.
        if (1 == pChannelType) {
            return StringUtil.notEmpty(pWeChatFinalCode);
        }
        return 2 == pChannelType && (StringUtil.notEmpty(pQQDelegateCode)
                || (StringUtil.notEmpty(pQQUserOpenId) && StringUtil.notEmpty(pQQUserToken)));
    }

    @Override
    public int describeContents() {
        // Nothing such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks this public static final field up by name to rebuild objects from a Parcel, so
     * its name and modifiers must stay as they are.
     */
    public static final Creator<GUBizAuthResult> CREATOR = new Creator<GUBizAuthResult>() {
        @Override
        public GUBizAuthResult createFromParcel(Parcel in) {
            return new GUBizAuthResult(in);
        }

        @Override
        public GUBizAuthResult[] newArray(int size) {
            return new GUBizAuthResult[size];
        }
    };

    /**
     * Tokens and codes stay out of the text, which goes to the log.
     */
    @Override
    public String toString() {
        // The open id and nickname print as they are, while the two codes show only as present or
        // absent.
        return "GUBizAuthResult{channel=" + pChannelType + ", idType=" + pIdType + ", platAuth=" + pIsPlatAuth
                + ", openId=" + pQQUserOpenId + ", nickName=" + pUserNickName
                + ", hasDelegateCode=" + StringUtil.notEmpty(pQQDelegateCode)
                + ", hasWeChatCode=" + StringUtil.notEmpty(pWeChatFinalCode) + "}";
    }
}

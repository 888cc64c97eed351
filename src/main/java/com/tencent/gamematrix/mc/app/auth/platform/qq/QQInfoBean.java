/*
 * Carries a QQ login result: SDK token fields plus profile fields. As a Parcelable it can pass
 * through an Intent or Bundle. QQOpenWrapper fills the token fields first and the profile fields
 * afterwards.
 */
package com.tencent.gamematrix.mc.app.auth.platform.qq;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All fields cross a Parcel.
 */
public class QQInfoBean implements Parcelable {
    public int ret = 0;
    public String msg = "";
    public String openid = "";
    public String access_token = "";
    public String pay_token = "";
    public String pf = "";
    public String pfkey = "";
    public String proxyCode = "";

    /**
     * These start as "unknown", but getUserInfo overwrites them with "" when the response lacks
     * the key.
     */
    public String nickname = "unknown";
    public String gender = "unknown";
    public String figureurl_qq_2 = "";


    /**
     * Reads fields in exactly the order writeToParcel writes them: ret, msg, openid, access_token,
     * the three profile fields, then pay_token, pf, pfkey and proxyCode. A new field must go at
     * the same position in both methods, or every later value shifts.
     */
    protected QQInfoBean(Parcel in) {
        ret = in.readInt();
        msg = in.readString();
        openid = in.readString();
        access_token = in.readString();

        nickname = in.readString();
        gender = in.readString();
        figureurl_qq_2 = in.readString();
        pay_token = in.readString();
        pf = in.readString();
        pfkey = in.readString();
        proxyCode = in.readString();
    }

    public static final Creator<QQInfoBean> CREATOR = new Creator<QQInfoBean>() {
        @Override
        public QQInfoBean createFromParcel(Parcel in) {
            return new QQInfoBean(in);
        }

        @Override
        public QQInfoBean[] newArray(int size) {
            return new QQInfoBean[size];
        }
    };

    /**
     * Package-private, so outside this package instances come only from CREATOR.
     */
    QQInfoBean() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ret);
        dest.writeString(msg);
        dest.writeString(openid);
        dest.writeString(access_token);

        dest.writeString(nickname);
        dest.writeString(gender);
        dest.writeString(figureurl_qq_2);
        dest.writeString(pay_token);
        dest.writeString(pf);
        dest.writeString(pfkey);
        dest.writeString(proxyCode);
    }
}

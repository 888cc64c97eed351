/*
 * Parcelable holder for a QQ auth result: return code, message, openid, tokens, payment fields and
 * profile data. The constructor reads fields in exactly the order writeToParcel writes them, which
 * differs from the declaration order. Any new field must be added at the same position on both
 * sides. Until a parcel overwrites them, nickname and gender default to "unknown" and the other
 * strings default to empty.
 */
package com.tencent.gamematrix.gubase.auth.qq;

import android.os.Parcel;
import android.os.Parcelable;

public class CGQQInfoBean implements Parcelable {
    public int ret = 0;
    public String msg = "";
    public String openid = "";
    public String access_token = "";

    public String pay_token = "";
    public String pf = "";
    public String pfkey = "";
    public String proxyCode = "";

    public String nickname = "unknown";
    public String gender = "unknown";
    public String figureurl_qq_2 = "";

    public CGQQInfoBean() {
    }

    /**
     * Used only by CREATOR; reading in a different order from writeToParcel would shift values
     * into the wrong fields.
     */
    protected CGQQInfoBean(Parcel in) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel and create typed arrays of them.
     */
    public static final Creator<CGQQInfoBean> CREATOR = new Creator<CGQQInfoBean>() {
        @Override
        public CGQQInfoBean createFromParcel(Parcel in) {
            return new CGQQInfoBean(in);
        }

        @Override
        public CGQQInfoBean[] newArray(int size) {
            return new CGQQInfoBean[size];
        }
    };
}

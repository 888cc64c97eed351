/*
 * Holds the signed-in user's id, token, login type and profile, and saves or restores them as JSON
 * through Gson. The login type is saved as an AccountPlatform ordinal, so reordering that enum
 * changes how saved records read back. isValid decides whether a restored record can be reused.
 */
package com.tencent.gamematrix.mc.app.auth.account;

import com.google.gson.Gson;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.StringUtil;

public class GmMcAccountInfo {

    public String pUserId;

    public String pUserToken;

    public int pUserLoginType; // AccountPlatform 的序号

    public String pUserNickName;

    public String pUserHeadUrl;

    public boolean isNew;

    /**
     * 用于登录信息是否有效
     *
     * @param deviceLogin 是否是设备登录
     */
    public boolean isValid(boolean deviceLogin) {
        GULog.i("GmMcAccountInfo", "isValid: "+deviceLogin+", pUserLoginType: "+pUserLoginType);
        // Device login needs only the DEVICE type and a token, while QQ or WX login also needs a
        // user id. For example, type 1 (WX) with id "u" and token "t" gives true for deviceLogin
        // false and false for deviceLogin true.
        if (deviceLogin) {
            return pUserLoginType == AccountPlatform.DEVICE.ordinal() && StringUtil.notEmpty(pUserToken);
        } else {
            return (pUserLoginType == AccountPlatform.QQ.ordinal() || pUserLoginType == AccountPlatform.WX.ordinal())
                    && StringUtil.notEmpty(pUserId) && StringUtil.notEmpty(pUserToken);
        }
    }

    public boolean isDeviceLogin() {
        return pUserLoginType == AccountPlatform.DEVICE.ordinal();
    }

    public String toJsonString() {
        String s = new Gson().toJson(this);
        return s;
    }

    public static GmMcAccountInfo fromJsonString(String s) {
        // Null or empty input returns a fresh object whose type is 0 (NAN), so isValid is false
        // for it in both modes.
        if (StringUtil.notEmpty(s)) {
            GmMcAccountInfo a = new Gson().fromJson(s, GmMcAccountInfo.class);
            return a;
        } else {
            return new GmMcAccountInfo();
        }
    }


    @Override
    public String toString() {
        return "GmMcAccountInfo{" +
                "pUserId='" + pUserId + '\'' +
                ", pUserToken='" + pUserToken + '\'' +
                ", pUserLoginType='" + pUserLoginType + '\'' +
                ", pUserNickName='" + pUserNickName + '\'' +
                ", pUserHeadUrl='" + pUserHeadUrl + '\'' +
                ", isNew='" + isNew + '\'' +
                '}';
    }
}

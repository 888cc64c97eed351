/*
 * Keeps a WeChat delegate app id and code in one shared instance for the whole process. Callers
 * store both values and test isPassWx, then call clearWxDelegate to reset them.
 */
package com.tencent.gamematrix.mc.app.auth.account;

import android.text.TextUtils;

import com.tencent.gamematrix.gubase.util.helper.Singleton;

public class AuthDelegateHolder {

    /**
     * create supplies the single instance that get returns.
     */
    private static final Singleton<AuthDelegateHolder> sInstance = new Singleton<AuthDelegateHolder>() {
        @Override
        protected AuthDelegateHolder create() {
            return new AuthDelegateHolder();
        }
    };

    public static AuthDelegateHolder get() {
        return sInstance.get();
    }

    private String mWxDelegateAppId;
    private String mWxDelegateCode;

    public String getWxDelegateAppId() {
        return mWxDelegateAppId;
    }

    public void setWxDelegateAppId(String wxDelegateAppId) {
        mWxDelegateAppId = wxDelegateAppId;
    }

    public void setWxDelegateCode(String wxDelegateCode) {
        mWxDelegateCode = wxDelegateCode;
    }

    public String getWxDelegateCode() {
        return mWxDelegateCode;
    }

    /**
     * True only when a non-empty delegate code is set. The app id is not checked.
     */
    public boolean isPassWx() {
        return !TextUtils.isEmpty(mWxDelegateCode);
    }

    public void clearWxDelegate() {
        mWxDelegateAppId = null;
        mWxDelegateCode = null;
    }

}

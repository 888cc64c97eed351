// Stand-in for QQ Connect's user-info request (com.tencent.connect.UserInfo): answers the profile of the
// session's open id (a name made from it, no picture); an invalid session answers an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * The real call fetches the profile from the QQ Connect server; here gender is fixed,
     * figureurl_qq_2 is empty and fields such as city are absent.
     */
    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mToken.isSessionValid() || mToken.getOpenId() == null) {
                listener.onError(new UiError(-1, "token invalid", "session is not valid"));
                return;
            }
            try {
                String openId = mToken.getOpenId();
                listener.onComplete(new JSONObject().put("ret", 0).put("msg", "")
                        .put("nickname", "QQ" + openId.substring(openId.length() - 6))
                        .put("gender", "男").put("figureurl_qq_2", ""));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), e.toString()));
            }
        });
    }
}

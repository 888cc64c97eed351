// Stand-in for QQ Connect's entry class (com.tencent.tauth.Tencent) together with the QQ app it talks
// to: a login is answered with an open id, access token, pay token, pf and pf key made for that call
// (and a proxy code when it logs in for a proxy app id), a share with success; a test's own call may
// make the next answer a cancel or an error. Answers reach the listener on the main thread, after the
// call has returned.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class Tencent {
    public static final int ANSWER_OK = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_ERROR = 2;

    private static int sNextAnswer = ANSWER_OK;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    /** The user's consent to the SDK reading device data: the stand-in reads none. */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public static void setIsPermissionGranted(boolean granted, String buildModel) {
    }

    /** A test's own call: the next login or share answers ANSWER_CANCEL or ANSWER_ERROR. */
    public static void setNextAnswer(int answer) {
        sNextAnswer = answer;
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public JSONObject loadSession(String appId) {
        try {
            return new JSONObject().put("openid", mToken.getOpenId()).put("access_token", mToken.getAccessToken())
                    .put("expires_in", String.valueOf((mToken.getExpiresAt() - System.currentTimeMillis()) / 1000));
        } catch (JSONException e) {
            return null;
        }
    }

    public void initSessionCache(JSONObject session) {
        setAccessToken(session.optString("access_token"), session.optString("expires_in"));
        setOpenId(session.optString("openid"));
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // Unlike the real SDK, which opens QQ or a web login and answers once the activity result
        // returns, this answers at once with a made-up session and ignores activity and scope.
        answerLogin(listener, null);
        return 0;
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        answerLogin(listener, null);
        return 0;
    }

    public int login(Activity activity, IUiListener listener, Map<String, Object> params) {
        answerLogin(listener, (String) params.get(Constants.KEY_PROXY_APPID));
        return 0;
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, "0");
        mToken.setOpenId(null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    /** Opens the mini app in QQ, through QQ's own scheme. */
    public int startMiniApp(Activity activity, String miniAppId, String extraData, String thirdScene) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://miniapp/open?_appid=" + miniAppId
                + "&_path=" + Uri.encode(extraData) + "&_scene=" + thirdScene)));
        return 0;
    }

    /** This QQ answers each call straight to its listener, never through an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void answerLogin(IUiListener listener, String proxyAppId) {
        try {
            // Each id is a fresh random hex string and expires_in is fixed, unlike a session
            // issued by QQ's servers.
            JSONObject session = new JSONObject().put("ret", 0).put("openid", newId()).put("access_token", newId())
                    .put("pay_token", newId()).put("expires_in", "7776000")
                    .put("pf", "qq_m_qq-2001-android-" + mToken.getAppId()).put("pfkey", newId());
            if (proxyAppId != null) {
                session.put("proxy_code", newId());
            }
            answer(listener, session);
        } catch (JSONException e) {
            answer(listener, null);
        }
    }

    private static void answer(IUiListener listener, JSONObject ok) {
        int answer = sNextAnswer;
        // The asked-for answer is taken and reset before the post, so it hits exactly one answer;
        // the call after it gets ANSWER_OK.
        sNextAnswer = ANSWER_OK;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == ANSWER_CANCEL) {
                listener.onCancel();
            } else if (answer == ANSWER_ERROR) {
                listener.onError(new UiError(-1, "QQ answered an error", "error asked for by the caller"));
            } else {
                listener.onComplete(ok);
            }
        });
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}

/*
 * Keeps a process-wide singleton that caches the account record, login type, limit type and a WX
 * code holder. The account record is stored as JSON through GmMcIOApi and reloaded lazily whenever
 * the cached copy is null or not valid for the current login type, so callers work even before
 * init. The login type is persisted, while the limit type lives only in memory. The header and
 * cookie builders read the cached token and an environment value, which is the stored test env or
 * else the server type, and turn them into HTTP headers and WebView cookies.
 */
package com.tencent.gamematrix.mc.app.auth;

import android.util.Pair;

import com.tencent.gamematrix.gubase.firebase.GUFirebase;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.helper.Singleton;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.auth.account.GmMcAccountInfo;
import com.tencent.gamematrix.mc.app.auth.platform.wx.GmMcWxCodeHolder;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostIOHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GmMcAccountProvider {

    private static final String TAG = GmMcAccountProvider.class.getSimpleName();

    /**
     * Cached account, replaced by saveAccountInfo, nulled by clear, and reloaded from storage by
     * getAccountInfo.
     */
    private GmMcAccountInfo mAccountInfo;
    private GmMcWxCodeHolder mWxCodeHolder;

    /** 是否设备登录 */
    private int mMcLoginType;
    /**
     * isDeviceLogin treats 0 as unset and rereads storage, so neither constant is 0.
     */
    public static final int MC_LOGIN_TYPE_DEVICE = 1;
    public static final int MC_LOGIN_TYPE_QQ_OR_WX = 2;

    /** 受限用户类型 */
    private int mMcLimitType;
    /**
     * The only value isLimitType accepts; every new process starts at 0, which means not limited.
     */
    public static final int MC_LIMIT_TYPE_IN_WHITE_LIST = 1;

    private static final Singleton<GmMcAccountProvider> sInstance = new Singleton<GmMcAccountProvider>() {
        @Override
        protected GmMcAccountProvider create() {
            return new GmMcAccountProvider();
        }
    };

    public static GmMcAccountProvider get() {
        return sInstance.get();
    }

    /**
     * Replacing the holder here drops any WX codes that setWxCode stored before init.
     */
    public void init() {
        mAccountInfo = GmMcAccountInfo.fromJsonString(GmMcIOApi.getKVasString(".gmmc.key.account.info", ""));
        mWxCodeHolder = new GmMcWxCodeHolder();
    }

    public synchronized GmMcAccountInfo getAccountInfo() {
        // Reloads when the cached record is missing, or when it fails isValid for the current
        // login type, for example after the login type changed.
        if (mAccountInfo == null ||
            !mAccountInfo.isValid(isDeviceLogin())) {
            mAccountInfo = GmMcAccountInfo.fromJsonString(GmMcIOApi.getKVasString(".gmmc.key.account.info", ""));
        }
        return mAccountInfo;
    }

    public synchronized void setMcLoginType(int loginType) {
        GULog.i(TAG, "setMcLoginType: " + loginType);
        mMcLoginType = loginType;
        // Persisted so that isDeviceLogin can restore the type after a restart.
        GmMcIOApi.putKVasInt("gmmc.key.is.device.login.type", loginType);
    }

    public synchronized void setMcLimitType(int limitType) {
        GULog.i(TAG, "setMcLimitType: " + limitType);
        // Memory only; unlike the login type, it is never written to storage.
        mMcLimitType = limitType;
    }

    public boolean isLimitType() {
        return mMcLimitType == MC_LIMIT_TYPE_IN_WHITE_LIST;
    }

    public synchronized void saveAccountInfo(GmMcAccountInfo accountInfo) {
        mAccountInfo = accountInfo;
        // accountInfo must be non-null, since its fields are read here.
        McHostIOHelper.putKVasString(".gmmc.key.user.activity_id", accountInfo.pUserId);
        GmMcIOApi.putKVasString(".gmmc.key.account.info", accountInfo.toJsonString());
    }

    public synchronized void clear() {
        GULog.i(TAG, "clear account!!!");
        // The login type is kept, so the next login reuses it until setMcLoginType is called
        // again.
        GmMcIOApi.removeKV(".gmmc.key.account.info");
        GmMcIOApi.removeKV(".gmmc.key.load.archive.sessionid");
        mAccountInfo = null;
        if (mWxCodeHolder != null) {
            mWxCodeHolder.clearAll();
        }
    }

    public boolean alreadyLogin() {
        return getAccountInfo().isValid(isDeviceLogin());
    }

    public boolean isDeviceLogin() {
        if (mMcLoginType == 0) {
            // If storage also holds 0, this read repeats on every call.
            mMcLoginType = GmMcIOApi.getKVasInt("gmmc.key.is.device.login.type", 0);
        }
        GULog.i(TAG, "mMcLoginType: " + mMcLoginType);
        return mMcLoginType == MC_LOGIN_TYPE_DEVICE;
    }

    // ==================== wx code ====================

    public synchronized void clearWxCode(String where) {
        if (mWxCodeHolder != null) {
            mWxCodeHolder.clearWxCode(where);
        }
    }

    public synchronized String getWxCode(String where) {
        if (mWxCodeHolder != null) {
           return mWxCodeHolder.getWxCode(where);
        }
        // Returns an empty string instead of null when no holder exists.
        return "";
    }

    public synchronized void setWxCode(String where, String code) {
        if (mWxCodeHolder == null) {
            // Created lazily so that a code set before init is not lost at this point.
            mWxCodeHolder = new GmMcWxCodeHolder();
        }
        mWxCodeHolder.setWxCode(where, code);
    }

    // ==================== web view ====================

    public String getUserAgent() {
        if (ConfigBuild.CUSTOMIZE_UI) {
            // For example, "Android/micro_client-<version>/<model>/game-<label>"; the else branch
            // omits the "/game-" part.
            return "Android/micro_client-" + ConfigBuild.VERSION_NAME + "/" + GUFirebase.getUnifyDeviceInfo().getBuildModel() + "/game-" + ConfigBuild.APP_LABEL;
        } else {
            return "Android/micro_client-" + ConfigBuild.VERSION_NAME + "/" + GUFirebase.getUnifyDeviceInfo().getBuildModel();
        }
    }

    public Map<String, String> getAuthHeader() {
        Map<String, String> result = new HashMap<>();
        result.putAll(getBaseHeader());

        // The tk header is added only for a non-empty token, so a fresh or cleared account gets
        // the base headers alone.
        if (StringUtil.notEmpty(getAccountInfo().pUserToken)) {
            result.put("tk", getAccountInfo().pUserToken);
        }

        return result;
    }

    public Map<String, String> getBaseHeader() {
        Map<String, String> result = new HashMap<>();
        // A new request id is made on every call, so each header map carries its own id.
        String requestId = LibraryHelper.getRequestID();
        result.put("gamer-request-id", requestId);
        GULog.i(TAG, "requestId: " + requestId);

        String userAgent = getUserAgent();
        result.put("User-Agent", userAgent);

        String mcEnv = McHostIOHelper.getKVasString(".gmmc.key.native.test.env", "");
        // An empty stored test env falls back to the server type; for example, type 2 gives mcenv
        // "2".
        if (!StringUtil.notEmpty(mcEnv)) {
            mcEnv = String.valueOf(GmMcHelper.getServerType());
        }
        GULog.i(TAG, "mcenv: " + mcEnv);

        // The value becomes "mcenv=2;" followed by COOKIE_NAME as is, even when COOKIE_NAME is
        // empty.
        result.put("Cookie", "mcenv=" + mcEnv + ";" + ConfigBuild.COOKIE_NAME);

        String caller = "http.mc.android." + GmMcHelper.getAppId();
        result.put("x-caller", caller);

        return result;
    }

    public List<Pair<String, String>> getCookiesForWebView(String urlHost) {
        List<Pair<String, String>> result = new ArrayList<>();

        // The check is for null only, so an empty token still yields a mc_token cookie with an
        // empty value.
        if (getAccountInfo().pUserToken != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("mc_token=")
                    .append(getAccountInfo().pUserToken).append(";")
                    .append("path=/;").append(";domain=").append(urlHost);
            result.add(new Pair<>(urlHost, buffer.toString()));
        }

        // mcenv
        String mcEnv = McHostIOHelper.getKVasString(".gmmc.key.native.test.env", "");
        if (!StringUtil.notEmpty(mcEnv)) {
            mcEnv = String.valueOf(GmMcHelper.getServerType());
        }

        StringBuffer mcenvBuffer = new StringBuffer();
        mcenvBuffer.append("mcenv=").append(mcEnv).append(";")
                .append("path=/;").append(";domain=").append(urlHost);
        // The mcenv cookie is always added, so the list is never empty.
        result.add(new Pair<>(urlHost, mcenvBuffer.toString()));

        // The placeholder "unknown" and an empty name both skip this cookie.
        if (StringUtil.notEmpty(ConfigBuild.COOKIE_NAME) && !"unknown".equals(ConfigBuild.COOKIE_NAME)) {
            GULog.i("gcmc","start set cookie name");
            StringBuffer mainLandAuth = new StringBuffer();
            mainLandAuth.append(ConfigBuild.COOKIE_NAME).append(";")
                    .append("path=/;").append(";domain=").append(urlHost);
            result.add(new Pair<>(urlHost, mainLandAuth.toString()));
        }
        // the token itself is never written to the log
        GULog.w("gcmc", "getCookiesForWebView isAlready: " + alreadyLogin() + ", tk: " +
               (getAccountInfo() != null && StringUtil.notEmpty(getAccountInfo().pUserToken) ? "<hidden>" : "") + ", mcenv: " + mcEnv + ", BuildConfig.COOKIE_NAME: " +ConfigBuild.COOKIE_NAME);

        // The list holds up to three pairs, in the order token, mcenv and name cookie, each keyed
        // by urlHost.
        return result;
    }
}

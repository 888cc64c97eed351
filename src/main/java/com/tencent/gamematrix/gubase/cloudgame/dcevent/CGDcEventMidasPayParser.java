/*
 * Handles the data-channel command CMD_MIDAS_PAY_EVENT_FROM_GAME. Each received JSON message is
 * routed by its func field either to the Midas hook (init, setEnv, launchPay) or, for startPay, to
 * the ResultListener with a channel type chosen from the pf string. After launchPay this object is
 * the Midas callback: MidasPayNeedLogin and MidasPayCallBack wrap the result as a
 * CMD_MIDAS_PAY_EVENT_TO_GAME JSON, post it with the play device's id, tag and identity, and
 * persist it as pending channel data. Those results echo the extraInfo from the most recently
 * parsed message. With pay support off, every message only reports a refusal to the listener.
 */
package com.tencent.gamematrix.gubase.cloudgame.dcevent;

import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.api.GmCgDcEventParser;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.base.helper.CGPersistHelper;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.gmcg.base.utils.CGJsonUtil;
import com.tencent.gamematrix.gmcg.base.utils.CGStringUtil;
import com.tencent.gamematrix.gmcg.sdk.service.CGBizHttpService;
import com.tencent.gamematrix.gmcg.sdk.service.CGCommonResp;
import com.tencent.gamematrix.gubase.midassdk.CGMidasSdkHookImpl;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.shadow.core.runtime.ShadowActivity;

import org.json.JSONObject;

/**
 * 实现第三方接入支付
 */
public class CGDcEventMidasPayParser implements GmCgDcEventParser, IAPMidasPayCallBack {

    /**
     * The activity is handed to the Midas hook for init and launchPay. playDeviceInfo must be
     * non-null by the time a pay result arrives, because its fields are read then.
     */
    public CGDcEventMidasPayParser(ShadowActivity activity, GmCgDeviceInfo playDeviceInfo, ResultListener resultListener, boolean supportPay) {
        mActivity = activity;
        mPlayDeviceInfo = playDeviceInfo;

        mBizHttpService = new CGBizHttpService();

        mResultListener = resultListener;

        mSupportPay = supportPay;
    }

    /**
     * Adds a manual Midas environment that is applied only on an init message, and only when the
     * flag is on and the string is non-empty.
     */
    public CGDcEventMidasPayParser(ShadowActivity activity, GmCgDeviceInfo playDeviceInfo, ResultListener resultListener, boolean supportPay,
                                   boolean supportManualMidasEnv, String manualMidasEnv) {
        this(activity, playDeviceInfo, resultListener, supportPay);
        mSupportManualMidasEnv = supportManualMidasEnv;
        mManualMidasEnv = manualMidasEnv;
    }

    @Override
    public String provideDcEventCmd() {
        return "CMD_MIDAS_PAY_EVENT_FROM_GAME";
    }

    @Override
    public void parseDcEventDataFromReceive(String clientData) {
        CGLog.i("CGDcEventMidasPayParser parseDcEventDataFromReceive: " + clientData);

        // With pay off the message is never parsed, so mMidasExtraInfo keeps its previous value.
        if (!mSupportPay) {
            if (null != mResultListener) {
                mResultListener.onGmCgDcEventMidasPay("暂不支持支付");
            }
            return;
        }

        // Expected shape: {"midasPayEventFromGame":{"func":...,"data":...,"extraInfo":...}}. data
        // is read as a string; for startPay that string itself holds JSON.
        JSONObject gameData = CGJsonUtil.getJsonObjectFromString(clientData);

        JSONObject midasEventFromGame = CGJsonUtil.getJsonObjectFromJsonObject(gameData, "midasPayEventFromGame");
        String func = CGJsonUtil.getStringFromJsonObject(midasEventFromGame, "func");
        String data = CGJsonUtil.getStringFromJsonObject(midasEventFromGame, "data");
        // Overwritten on every parsed message, even one with an unknown func, and read later by
        // the asynchronous pay callbacks.
        mMidasExtraInfo = CGJsonUtil.getStringFromJsonObject(midasEventFromGame, "extraInfo");

        if ("init".equals(func)) {
            CGLog.i("CGDcEventMidasPayParser initWithParam");
            // The manual environment is set before initWithParam runs. A later setEnv message can
            // still replace it.
            if (mSupportManualMidasEnv) {
                if (CGStringUtil.notEmpty(mManualMidasEnv)) {
                    CGMidasSdkHookImpl.setEnv(mManualMidasEnv);
                }
            }
            CGMidasSdkHookImpl.initWithParam(mActivity, true, data);
        }

        else if ("launchPay".equals(func)) {
            CGLog.i("CGDcEventMidasPayParser launchPayWithParam");
            // Passing this registers the parser as the callback that later receives
            // MidasPayNeedLogin or MidasPayCallBack.
            CGMidasSdkHookImpl.launchPayWithParam(mActivity, data, this);
        }

        else if ("setEnv".equals(func)) {
            CGLog.i("CGDcEventMidasPayParser setEnv");
            CGMidasSdkHookImpl.setEnv(data);
        }

        else if ("startPay".equals(func)) {
            JSONObject gameStartPayData = CGJsonUtil.getJsonObjectFromString(data);
            String pf = CGJsonUtil.getStringFromJsonObject(gameStartPayData, "pf");
            String openId = CGJsonUtil.getStringFromJsonObject(gameStartPayData, "openId");
            String openKey = CGJsonUtil.getStringFromJsonObject(gameStartPayData, "openKey");
            // A missing pf becomes empty so the contains checks below are safe to call. openId and
            // openKey may still go into the bundle as null.
            if (pf == null) { pf = ""; }

            CGLog.i("CGDcEventMidasPayParser startPay, pf="+pf + ", openId="+openId);

            Bundle payData = new Bundle();
            payData.putString("PLAY_INFO_PF", pf);
            payData.putString("PLAY_INFO_OPEN_ID", openId);
            payData.putString("PLAY_INFO_OPEN_KEY", openKey);

            // Order matters and matching is case-sensitive: "wx" is tested first, so "wx_qq" goes
            // to channel 1, "qq_m" to 2, and "QQ" or "desktop" to 0.
            if (pf.contains("wx")) {
                if (null != mResultListener) {
                    mResultListener.onGmCgDcEventMidasPayFromChannel(1, payData);
                }
            }

            // 是QQ平台
            else if (pf.contains("qq")) {
                if (null != mResultListener) {
                    mResultListener.onGmCgDcEventMidasPayFromChannel(2, payData);
                }
            }

            // 其他平台
            else {
                if (null != mResultListener) {
                    mResultListener.onGmCgDcEventMidasPayFromChannel(0, payData);
                }
            }
        }

        else {
            // An unknown func is only logged; nothing is sent back to the game.
            CGLog.e("CGDcEventMidasPayParser un-support midas func: " + func);
        }
    }

    @Override
    public void MidasPayNeedLogin() {
        CGLog.i("CGDataChannelMidasAction MidasPayNeedLogin");

        // A login request carries no payload and no class name, only the func name and the stored
        // extraInfo.
        MidasHookData hookData = new MidasHookData("MidasPayNeedLogin", "", "", mMidasExtraInfo);
        String dataStr = new Gson().toJson(hookData);

        MidasSendData sendData = new MidasSendData(dataStr);
        notifyMidasPayResult(new Gson().toJson(sendData));
    }

    @Override
    public void MidasPayCallBack(APMidasResponse response) {
        CGLog.i("CGDataChannelMidasAction MidasPayCallBack");

        // The whole response is serialized by Gson into a string and sent together with its fully
        // qualified class name.
        MidasHookData hookData
                = new MidasHookData(
                "MidasPayCallBack",
                new Gson().toJson(response),
                "com.tencent.midas.api.APMidasResponse",
                mMidasExtraInfo
        );
        String dataStr = new Gson().toJson(hookData);

        // The result is encoded twice: the hook JSON becomes a string field that is serialized
        // again, e.g.
        // {"cmd":"CMD_MIDAS_PAY_EVENT_TO_GAME","midasPayEventToGame":"{\"func\":\"MidasPayCallBack\",...}"}.
        MidasSendData sendData = new MidasSendData(dataStr);
        notifyMidasPayResult(new Gson().toJson(sendData));
    }

    //------------------------------------ 私有函数 ------------------------------------

    private void setPendingChannelData(String channelData) {
        CGLog.i("CGDcEventHelper setPendingChannelData");
        // Stores the result under one fixed key, replacing any earlier entry, together with the
        // identity, device id and tag it belongs to; PendingData.fromJsonString reads that JSON
        // back.
        PendingData pendingData = new PendingData();
        pendingData.identity = mPlayDeviceInfo.getIdentity();
        pendingData.deviceId = mPlayDeviceInfo.getDeviceID();
        pendingData.gameTag = mPlayDeviceInfo.getDeviceTag();
        pendingData.channelData = channelData;

        CGPersistHelper.putKVasString(KEY_PERSIST_PENDING_CHANNEL_DATA, pendingData.toJsonString());
    }

    private void notifyMidasPayResult(final String midasResultData) {

        if (null != mBizHttpService) {
            // The send callback only logs the outcome, so a failed send is not retried here.
            mBizHttpService.sendMidasPayResult(
                    mPlayDeviceInfo.getDeviceID(),
                    mPlayDeviceInfo.getDeviceTag(),
                    mPlayDeviceInfo.getIdentity(),
                    midasResultData,
                    new CGBizHttpService.SendMidasPayResultCallback() {
                        @Override
                        public void onSendMidasPayResultFinish(GmCgError error, CGCommonResp responseBody) {
                            CGLog.i("CGDcEventMidasPayParser notifyMidasPayResult: " + (GmCgError.isOK(error)?"success":"fail: "+error.getDetailErrorMsg()));
                        }
                    }
            );
        }


        // Runs whether or not the service exists, and without waiting on the send callback, so the
        // persisted copy is written even when the send fails.
        setPendingChannelData(midasResultData);
    }

    //------------------------------------ 成员变量 ------------------------------------

    private static final String KEY_PERSIST_PENDING_CHANNEL_DATA = ".key.persist.pending.channel.data";

    private ShadowActivity mActivity;
    private GmCgDeviceInfo mPlayDeviceInfo;

    private boolean mSupportManualMidasEnv;
    private String mManualMidasEnv;

    private CGBizHttpService mBizHttpService;

    private ResultListener mResultListener;

    private boolean mSupportPay;

    private String mMidasExtraInfo; // 透传给云端

    //------------------------------------------- 嵌套类 -------------------------------------------

    static class PendingData {
        String identity;
        String deviceId;
        String gameTag;

        String channelData;

        /**
         * Gson uses the field names as JSON keys, so the stored keys are identity, deviceId,
         * gameTag and channelData.
         */
        String toJsonString() {
            return new Gson().toJson(this);
        }

        public static PendingData fromJsonString(String jsonText) {
            return new Gson().fromJson(jsonText, PendingData.class);
        }
    }

    static class MidasHookData {

        /**
         * The field names, including data_class, are the JSON keys the game receives inside
         * midasPayEventToGame.
         */
        String func;
        String data;
        String data_class;
        String extraInfo;

        public MidasHookData(String func, String data, String data_class, String extraInfo) {
            this.func = func;
            this.data = data;
            this.data_class = data_class;
            this.extraInfo = extraInfo;
        }
    }

    static class MidasSendData {
        /**
         * The field initializer sets cmd on every instance, and Gson serializes it with the
         * payload.
         */
        String cmd = "CMD_MIDAS_PAY_EVENT_TO_GAME";
        String midasPayEventToGame;

        public MidasSendData(String midasPayEventToGame) {
            this.midasPayEventToGame = midasPayEventToGame;
        }
    }

    /**
     * startPay passes channelType 1 for a pf containing "wx", 2 for "qq" and 0 otherwise. The
     * bundle keys are PLAY_INFO_PF, PLAY_INFO_OPEN_ID and PLAY_INFO_OPEN_KEY.
     */
    public interface ResultListener {
        void onGmCgDcEventMidasPay(String message);

        void onGmCgDcEventMidasPayFromChannel(int channelType, Bundle data);
    }
}

/*
 * Wraps one rewarded video ad from the Tangram SDK. The builder-style setters store login type,
 * app id, open id, channel and listener, and loadRewardVideoAD packs these into LoadAdParams
 * before starting the load. The class is its own SDK listener: once the SDK reports the ad loaded,
 * it shows the ad at once, unless it was already shown or is within one second of expiry. Every
 * other SDK callback is logged and forwarded to the GmMcRewardAdListener, so all setters must run
 * before loadRewardVideoAD.
 */
package com.tencent.gamematrix.mc.app.ad;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.rewardAD.RewardResult;
import com.qq.e.tg.rewardAD.TangramRewardAD;
import com.qq.e.tg.rewardAD.TangramRewardADData;
import com.qq.e.tg.rewardAD.TangramRewardADListener;
import com.tencent.gamematrix.gubase.log.api.GULog;

/**
 * 激励广告：广告加载，广告播放相关状态回调。
 */
public class GmMcRewardAd implements TangramRewardADListener {

    private static final String TAG = "GmMcRewardAd";

    private Context context;

    /** 登录类型：微信/QQ */
    public static final int WX_LOGIN_TYPE = 1;
    public static final int QQ_LOGIN_TYPE = 2;
    private LoginType mLoginType;
    private String mOpenId;
    private String mAppId;
    private int mChannelId;

    private TangramRewardAD rewardAD;
    private GmMcRewardAdListener adListener;
    /**
     * onADLoad sets adLoaded and onADCached sets adCached; neither is cleared afterwards.
     */
    private boolean adLoaded, adCached;

    public GmMcRewardAd(Context context) {
        this.context = context;
    }

    public GmMcRewardAd setOpenId(String openId) {
        mOpenId = openId;
        return this;
    }

    public GmMcRewardAd setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public GmMcRewardAd setChannelId(int channelId) {
        mChannelId = channelId;
        return this;
    }

    public GmMcRewardAd setLoginType(LoginType loginType) {
        mLoginType = loginType;
        return this;
    }

    public GmMcRewardAd setAdListener(GmMcRewardAdListener adListener) {
        this.adListener = adListener;
        return this;
    }



    /**
     * Creates a fresh TangramRewardAD on each call, replacing any earlier one, and starts an
     * asynchronous load whose outcome arrives through the callbacks below. If no listener was set,
     * it returns without loading anything.
     */
    public void loadRewardVideoAD(String mediaId, String posId) {

        if (adListener == null) {
            return;
        }
        rewardAD = new TangramRewardAD(context, mediaId, posId, this);
        rewardAD.setVideoVolumeOn(true);
        // Login type, app id, open id and channel id come from the setters; any field never set is
        // passed as null or 0.
        LoadAdParams params = new LoadAdParams();
        params.setLoginType(mLoginType);
        params.setLoginAppId(mAppId);
        params.setLoginOpenid(mOpenId);
        params.setFlowSourceId(mChannelId);
        rewardAD.setLoadAdParams(params);
        rewardAD.loadAD();
    }

    @Override
    public void onADLoad() {
        // Marks the ad loaded and logs its eCPM values before deciding whether to show it.
        adLoaded = true;
        GULog.d(TAG, "eCPM = " + rewardAD.getECPM() + " , eCPMLevel = " + rewardAD.getECPMLevel());
        if (adLoaded && rewardAD != null) {
            if (!rewardAD.hasShown()) {
                // 距过期不足1秒的广告视为已过期
                long delta = 1000;
                // Example: with an expire timestamp of 60000 on the elapsedRealtime clock, the ad
                // is shown only while elapsedRealtime is below 59000, which leaves at least one
                // second of validity.
                final boolean notExpired = SystemClock.elapsedRealtime() < (rewardAD.getExpireTimestamp() - delta);
                if (notExpired) {
                    // The listener receives onADLoad only after showAD has been called, so an
                    // expired or already shown ad produces log lines but no listener callback.
                    rewardAD.showAD();
                    if (adListener != null) {
                        adListener.onADLoad();
                    }
                } else {
                    GULog.d(TAG, "激励广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {
                GULog.d(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        } else {
            GULog.d(TAG, "成功加载广告后再进行广告展示！");
        }
    }

    /**
     * This and the callbacks below log the event and pass it to the listener unchanged, skipping
     * the forward when no listener is set.
     */
    @Override
    public void onADPlay(TangramRewardADData tangramRewardADData) {
        GULog.i(TAG, "On Ad play");
        if (adListener != null) {
            adListener.onADPlay(tangramRewardADData);
        }
    }

    @Override
    public void onADCached() {
        adCached = true;
        GULog.i(TAG, "onAd Cached");
        if (adListener != null) {
            adListener.onADCached();
        }
    }

    @Override
    public void onADShow() {
        GULog.i(TAG, "On Ad show.");
        if (adListener != null) {
            adListener.onADShow();
        }
    }

    @Override
    public void onADExpose() {
        GULog.i(TAG, "On Ad expose.");
        if (adListener != null) {
            adListener.onADExpose();
        }
    }

    @Override
    public void onReward() {
        GULog.i(TAG, "On reward.");
        if (adListener != null) {
            adListener.onReward();
        }
    }

    /**
     * The two onReward overloads are forwarded separately; the manager's listener acts only on
     * this one, which carries a RewardResult.
     */
    @Override
    public void onReward(RewardResult rewardResult) {
        GULog.i(TAG, "On reward with result: " + rewardResult);
        if (adListener != null) {
            adListener.onReward(rewardResult);
        }
    }

    @Override
    public void onADClick() {
        GULog.i(TAG, "On Ad click.");
        if (adListener != null) {
            adListener.onADClick();
        }
    }

    @Override
    public void onADComplete() {
        GULog.i(TAG, "On Ad complete.");
        if (adListener != null) {
            adListener.onADComplete();
        }
    }

    @Override
    public void onADClose() {
        GULog.i(TAG, "On close.");
        if (adListener != null) {
            adListener.onADClose();
        }
    }

    @Override
    public void onError(AdError adError) {
        GULog.i(TAG, "On error: " + adError);
        if (adListener != null) {
            adListener.onError(adError);
        }
    }

}

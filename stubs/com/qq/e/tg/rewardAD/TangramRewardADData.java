// Stand-in for the GDT (Tangram) ad SDK's rewarded-video ad data: the ad service is not rebuilt, so no
// ad is ever served and this only carries what an ad would tell.
package com.qq.e.tg.rewardAD;

public class TangramRewardADData {
    private final String mAdId;
    private final int mEcpm;
    private final String mEcpmLevel;

    public TangramRewardADData(String adId, int ecpm, String ecpmLevel) {
        mAdId = adId;
        mEcpm = ecpm;
        mEcpmLevel = ecpmLevel;
    }

    public String getAdId() {
        return mAdId;
    }

    public int getECPM() {
        return mEcpm;
    }

    public String getECPMLevel() {
        return mEcpmLevel;
    }
}

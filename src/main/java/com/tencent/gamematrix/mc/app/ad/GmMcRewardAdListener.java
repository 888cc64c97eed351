package com.tencent.gamematrix.mc.app.ad;

import com.qq.e.tg.rewardAD.TangramRewardADListener;

/**
 * What GmMcRewardAd hands on from the ad SDK's listener: the same callbacks.
 */
public interface GmMcRewardAdListener extends TangramRewardADListener {
}

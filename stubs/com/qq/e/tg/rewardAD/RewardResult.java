// Stand-in for the GDT (Tangram) ad SDK: the reward of a watched rewarded-video ad. No ad is ever
// served here (see TangramRewardAD), so none is ever given.
package com.qq.e.tg.rewardAD;

public class RewardResult {
}

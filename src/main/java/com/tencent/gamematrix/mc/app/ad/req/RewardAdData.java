/*
 * Wraps a single PrepareAdBean under prepare_ad, and toString prints the nested bean's text.
 */
package com.tencent.gamematrix.mc.app.ad.req;

public class RewardAdData {

    public PrepareAdBean prepare_ad;

    @Override
    public String toString() {
        return "RewardAdData{" +
                "prepare_ad=" + prepare_ad +
                '}';
    }
}

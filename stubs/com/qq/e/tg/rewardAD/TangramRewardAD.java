// Stand-in for the GDT (Tangram) ad SDK's rewarded-video ad. The ad service is not rebuilt: a load
// always ends, on the main thread, in the listener's onError (no ad), so nothing is ever shown.
package com.qq.e.tg.rewardAD;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class TangramRewardAD {
    /** The error code of a load that found no ad. */
    public static final int NO_AD = 1;

    private final String mPosId;
    private final TangramRewardADListener mListener;
    private LoadAdParams mLoadAdParams;
    private boolean mVolumeOn;

    public TangramRewardAD(Context context, String mediaId, String posId, TangramRewardADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void setVideoVolumeOn(boolean volumeOn) {
        mVolumeOn = volumeOn;
    }

    public void setLoadAdParams(LoadAdParams params) {
        mLoadAdParams = params;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(
                () -> mListener.onError(new AdError(NO_AD, "no ad for position " + mPosId + ": no ad service")));
    }

    /** No ad is loaded, so it has no price, level or expiry, and was never shown. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public long getExpireTimestamp() {
        return 0;
    }

    public boolean hasShown() {
        return false;
    }

    public void showAD() {
    }
}

/*
 * Callback that hands over one captured frame as a Bitmap.
 */
package com.tencent.gamematrix.gmcg.api;

import android.graphics.Bitmap;

/**
 * Receives a screenshot of the play view.
 */
public interface GmCgSdkScreenShotListener {
    void onScreenShotResult(Bitmap bitmap);
}

/*
 * Source-only annotation grouping int codes for network quality (good, normal, bad, none) in WIFI
 * and MD variants, plus NORMAL. The values are not contiguous, so none can be derived from
 * another.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GmMenuDragStatus {

    int NETWORK_GOOD_WIFI = 1;

    int NETWORK_NORMAL_WIFI = 2;

    int NETWORK_BAD_WIFI = 3;

    int NETWORK_GOOD_MD = 4;

    int NETWORK_NORMAL_MD = 5;

    int NETWORK_BAD_MD = 6;

    int NO_NETWORK_WIFI = 0;

    int NO_NETWORK_MD = 9;

    int NORMAL = 8;

}

/*
 * Passes the temporary app image save directory through from gubase's AppUtil.
 */
package com.tencent.gamematrix.gmcg.base.utils;

import com.tencent.gamematrix.gubase.util.util.AppUtil;

public class CGAppUtil {

    public static String getTempAppImageSaveDir() {
        return AppUtil.getTempAppImageSaveDir();
    }
}

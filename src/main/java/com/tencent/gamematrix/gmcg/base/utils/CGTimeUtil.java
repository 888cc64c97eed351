/*
 * Passes current-time formatting through to gubase's TimeUtil.
 */
package com.tencent.gamematrix.gmcg.base.utils;

import com.tencent.gamematrix.gubase.util.util.TimeUtil;

public class CGTimeUtil {

    /**
     * The current time as yyyyMMddHHmmss.
     */
    public static String getCurrentInString() {
        return TimeUtil.getCurrentInString();
    }
}

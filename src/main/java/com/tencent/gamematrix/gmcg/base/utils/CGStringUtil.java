/*
 * Thin static pass-throughs to gubase's StringUtil for the empty and non-empty string checks.
 */
package com.tencent.gamematrix.gmcg.base.utils;

import com.tencent.gamematrix.gubase.util.util.StringUtil;

public class CGStringUtil {

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    public static boolean notEmpty(String s) {
        return StringUtil.notEmpty(s);
    }
}

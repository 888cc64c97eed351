/*
 * Thin wrappers that log their argument and then forward QQ login settings to GUBizAuthHelper.
 */
package com.tencent.gamematrix.mc.app;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;

public class AuthInitializer {
    /**
     * Only the model string is logged, not the granted flag.
     */
    public static void setQQIsPermissionGranted(boolean isPermissionGranted,String buildModelInfo) {
        GULog.i("AuthInitializer", "setQQIsPermissionGranted: " + buildModelInfo);
        GUBizAuthHelper.setQQIsPermissionGranted(isPermissionGranted,buildModelInfo);
    }

    public static void setQQAppAuthorities(String authorities) {
        GULog.i("AuthInitializer", "setQQAppAuthorities: " + authorities);
        GUBizAuthHelper.setQQAppAuthorities(authorities);
    }
}

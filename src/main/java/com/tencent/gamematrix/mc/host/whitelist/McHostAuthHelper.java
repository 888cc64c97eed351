/*
 * Eager singleton that builds a login auth helper from ConfigBuild's QQ and WeChat app ids. It
 * also reports the signature MD5 of the host application or of a given context through
 * McHostAppSigning.
 */
package com.tencent.gamematrix.mc.host.whitelist;

import android.app.Activity;
import android.content.Context;

import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;
import com.tencent.gamematrix.mc.host.GmMcHostApplication;
import com.tencent.gamematrix.mc.host.utils.McHostAppSigning;

/**
 * desc   : 授权相关Helper
 */
public class McHostAuthHelper {

    private static McHostAuthHelper sInstance = new McHostAuthHelper();
    private McHostAuthHelper() {

    }

    public static McHostAuthHelper getInstance() {
        return sInstance;
    }

    public GUBizAuthHelper getBizAuthHelper(Context baseContext) {
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        return new GUBizAuthHelper((Activity)baseContext, ConfigBuild.QQ_APPID, ConfigBuild.WX_APPID);
    }

    public Activity getCastActivity(Context baseContext) {
        return (Activity)baseContext;
    }

    public String getHostMD5() {
        return McHostAppSigning.getMD5(GmMcHostApplication.getApp());
    }

    public String getContextMD5(Context context) {
        return McHostAppSigning.getMD5(context);
    }
}

/*
 * A process-wide single instance of GmMcWxCodeHolder, so every caller of get() shares one code
 * store.
 */
package com.tencent.gamematrix.gubase.auth.wx;

import com.tencent.gamematrix.mc.app.auth.platform.wx.GmMcWxCodeHolder;

/**
 * 微信授权 code 的进程内存放处：按请求的 state 保存微信返回的 code
 */
public class CGWxCodeHolder extends GmMcWxCodeHolder {

    /**
     * Created eagerly when the class loads, so get() never returns null.
     */
    private static final CGWxCodeHolder sInstance = new CGWxCodeHolder();

    public static CGWxCodeHolder get() {
        return sInstance;
    }
}

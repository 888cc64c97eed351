/*
 * Wraps a single app id; instances come only from create, and toJsonString uses a fresh Gson to
 * emit a JSON object keyed by the field name szAppId.
 */
package com.tencent.gamematrix.mc.app.data;

import com.google.gson.Gson;

/**
 * Description: 参数
 */
public class CgMcInitSdkBizInfo {

    /**
     * APPID
     */
    public String szAppId;

    private CgMcInitSdkBizInfo(String szAppId) {
        this.szAppId = szAppId;
    }

    public static CgMcInitSdkBizInfo create(String cgAppId) {
        return new CgMcInitSdkBizInfo(cgAppId);
    }

    /**
     * With Gson's defaults a null id is left out, so create(null) yields {}.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }

}

/*
 * Plain holder filled field by field from a backend reply; data stays an untyped JsonElement, so
 * each caller decodes it into its own type.
 */
package com.tencent.gamematrix.gmcg.sdk.service;

import com.google.gson.JsonElement;

/**
 * The cloud-game backend's reply: {"code":0,"msg":"","data":...}; code 0 means success, any
 * other is a GmCgError code.
 */
public class CGCommonResp {
    public int code;
    public String msg;
    public JsonElement data;

    @Override
    public String toString() {
        // Leaves data out, so logging a reply never prints its payload.
        return "CGCommonResp{code=" + code + ", msg=" + msg + "}";
    }
}

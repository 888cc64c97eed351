/*
 * Stopstream reply code and message, with a toString that prints both.
 */
package com.tencent.gamematrix.xfcg.yjp.net;

/**
 * Reply of the stopstream request.
 */
public class YjpStopStreamResp {
    public int errcode;
    public String errmsg;

    @Override
    public String toString() {
        return "YjpStopStreamResp{errcode=" + errcode + ", errmsg=" + errmsg + "}";
    }
}

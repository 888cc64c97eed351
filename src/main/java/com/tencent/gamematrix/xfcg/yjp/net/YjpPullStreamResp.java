/*
 * Parsed reply fields for pullstream: the code, the message and the server's SDP.
 */
package com.tencent.gamematrix.xfcg.yjp.net;

/**
 * Reply of the pullstream request: errcode 0 and the answer, or the server's error.
 */
public class YjpPullStreamResp {
    public int errcode;
    public String errmsg;
    public YjpSdp remotesdp;
}

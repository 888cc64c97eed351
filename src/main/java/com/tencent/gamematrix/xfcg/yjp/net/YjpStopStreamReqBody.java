/*
 * Single field naming the stream URL to stop.
 */
package com.tencent.gamematrix.xfcg.yjp.net;

/**
 * Body of the stopstream request: the stream that pullstream started.
 */
public class YjpStopStreamReqBody {
    public String streamurl;
}

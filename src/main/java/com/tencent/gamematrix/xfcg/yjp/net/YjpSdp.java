/*
 * Plain holder pairing an SDP's type with its text.
 */
package com.tencent.gamematrix.xfcg.yjp.net;

/**
 * An SDP as the signalling server carries it: its type ("offer", "answer") and text.
 */
public class YjpSdp {
    public String type;
    public String sdp;
}

/*
 * Only three constants; any codec other than H264 or H265 can only be UNKNOWN.
 */
package com.tencent.gamematrix.gmcg.webrtc;

/**
 * The video codec the stream uses, as the client's stats name it.
 */
public enum VideoCodecType {
    UNKNOWN, H264, H265
}

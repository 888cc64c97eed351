/*
 * Holds the pullstream request fields: the stream URL, the session id, the client type and the
 * client's own SDP.
 */
package com.tencent.gamematrix.xfcg.yjp.net;

/**
 * Body of the signalling server's pullstream request (field names are its JSON keys).
 */
public class YjpPullStreamReqBody {
    public String streamurl;
    public String sessionid;
    public String client_type;
    public YjpSdp localsdp;

    /**
     * Builds a YjpSdp from a type and its text; it does not assign localsdp.
     */
    public YjpSdp createLocalSdp(String type, String sdp) {
        YjpSdp localSdp = new YjpSdp();
        localSdp.type = type;
        localSdp.sdp = sdp;
        return localSdp;
    }
}

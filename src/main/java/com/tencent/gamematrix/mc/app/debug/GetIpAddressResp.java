/*
 * Public fields only, filled from outside; toString guards a null result, so it prints ip=null
 * instead of throwing.
 */
package com.tencent.gamematrix.mc.app.debug;

/**
 * The gateway's answer to get_gateway, in the shape of the client-info answer that GmMcModel
 * reads: errCode 0 and the address the request came from.
 */
public class GetIpAddressResp {

    public int errCode;
    public Result result;

    public static class Result {
        public String ip;
    }

    @Override
    public String toString() {
        return "GetIpAddressResp{errCode=" + errCode + ", ip=" + (result == null ? null : result.ip) + "}";
    }
}

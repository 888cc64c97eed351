/*
 * Reply holding the client address as a string.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class GmMcClientIpInfo {

    public String addr;
}

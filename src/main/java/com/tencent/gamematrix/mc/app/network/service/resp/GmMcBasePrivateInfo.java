/*
 * Wraps one GmMcPrivateInfo in the info field.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class GmMcBasePrivateInfo {

    public GmMcPrivateInfo info;
}

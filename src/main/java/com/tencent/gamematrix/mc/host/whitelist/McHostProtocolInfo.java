/*
 * Mutable static state for the protocol dialog, starting as null and false.
 */
package com.tencent.gamematrix.mc.host.whitelist;

/**
 * desc   : 私密信息
 */
public class McHostProtocolInfo {

    public static String lastGmMcPrivateInfo = null;
    public static boolean isShowProtocolDialog = false;
}

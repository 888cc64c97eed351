/*
 * String prefixes and suffixes for building error ids, plus code -1, which GmHostMcErrorMsg.create
 * reports as a lost network connection.
 */
package com.tencent.gamematrix.mc.host.error;

public interface GmHostMcErrorCode {
    String PRE_ID_SDK = "1_";
    String PRE_ID_NET = "2_";

    String CG_SDK_ERROR = "_CG_SDK_ERROR";
    String MC_NET_INTERFACE_ERROR = "_MC_NET_INTERFACE_ERROR";
    String MC_APP_ERROR = "_MC_APP_ERROR";

    int VOLLEY_ERROR = -1;
}

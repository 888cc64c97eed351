/*
 * Error-id string parts, with prefixes ending and tags starting in an underscore, plus one integer
 * code.
 */
package com.tencent.gamematrix.mc.app.utls;

public interface GmMcErrorCode {
    String PRE_ID_SDK = "1_";
    String PRE_ID_NET = "2_";

    String MC_APP_ERROR = "_MC_APP_ERROR";
    String MC_NET_INTERFACE_ERROR = "_MC_NET_INTERFACE_ERROR";
    String CG_SDK_ERROR = "_CG_SDK_ERROR";

    int VOLLEY_ERROR = -1;
}

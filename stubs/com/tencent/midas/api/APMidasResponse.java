// Stand-in for the Midas pay SDK (com.tencent.midas.api): how a pay ended. resultCode 0 paid, 2 cancelled;
// payState 0 paid, 1 not paid; provideState 0 goods delivered, -1 none.
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
    public String resultMsg = "";
    public int realSaveNum;
    public int payChannel = -1;
    public int payState;
    public int provideState;
}

// Stand-in for the Midas pay SDK (com.tencent.midas.api): the answer to a pay request.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayNeedLogin();

    void MidasPayCallBack(APMidasResponse response);
}

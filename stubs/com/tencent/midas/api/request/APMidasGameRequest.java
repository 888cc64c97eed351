// Stand-in for the Midas pay SDK (com.tencent.midas.api.request): a game-currency pay request.
package com.tencent.midas.api.request;

public class APMidasGameRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String pf;
    public String pfKey;
    public String zoneId;
    public String reserv;
    public String acctType;
    public String saveValue;
    public boolean isCanChange = true;
    public ExtendInfo extendInfo = new ExtendInfo();

    public static class ExtendInfo {
        public boolean isShowNum;
        public boolean isShowListOtherNum;
    }
}

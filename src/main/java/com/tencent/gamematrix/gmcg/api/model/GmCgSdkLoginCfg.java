/*
 * Login request: the constructor takes the biz id, user id and token. Setters add the optional
 * server type, app biz info and channel id, which stay 0 or null if never set.
 */
package com.tencent.gamematrix.gmcg.api.model;

/**
 * What GmCgSdk.login sends to the backend (field names are its JSON keys).
 */
public class GmCgSdkLoginCfg {
    /** The business the user belongs to on the cloud-game platform. */
    public String pBizId;
    public String pUserId;
    public String pUserToken;
    /** 1 test, 2 pre-release, 3 production; 0 takes the type given to GmCgSdk.init. */
    public int pServerType;
    public String pAppBizInfo;
    public String pGameMatrixChannelId;

    /**
     * Stores the three values as given, without null or empty checks.
     */
    public GmCgSdkLoginCfg(String bizId, String userId, String userToken) {
        pBizId = bizId;
        pUserId = userId;
        pUserToken = userToken;
    }

    public void setServerType(int serverType) {
        pServerType = serverType;
    }

    public void setAppBizInfo(String appBizInfo) {
        pAppBizInfo = appBizInfo;
    }

    public void setGameMatrixChannelId(String channelId) {
        pGameMatrixChannelId = channelId;
    }
}

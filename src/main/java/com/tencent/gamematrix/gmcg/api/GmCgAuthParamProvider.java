/*
 * Callback through which the app hands back fresh credentials after a refresh request.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * Handed to GmCgAuthRefreshListener: takes the current user's id and token for a new login.
 */
public interface GmCgAuthParamProvider {
    void onGmCgProvideAuthParam(String userId, String userToken);
}

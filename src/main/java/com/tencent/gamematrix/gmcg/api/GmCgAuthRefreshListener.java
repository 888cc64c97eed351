/*
 * Lets the app supply new credentials through the given provider when it is asked.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * Asked for fresh auth when the backend says the login session has expired.
 */
public interface GmCgAuthRefreshListener {
    void onGmCgAuthRefresh(GmCgAuthParamProvider authParamProvider);
}

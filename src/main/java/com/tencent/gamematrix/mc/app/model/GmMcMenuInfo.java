/*
 * Pairs the user's bound open-id bean with user time info for a menu, and adds a new-version flag.
 */
package com.tencent.gamematrix.mc.app.model;

import com.tencent.gamematrix.mc.app.network.service.resp.UserTimeInfo;

public class GmMcMenuInfo {

    /**
     * 用户的open id
     */
    public GmMcCoreData.UserGameBean mUserInfo;

    /**
     * The constructor does not set this flag, so it starts false until a caller assigns it.
     */
    public boolean isNewVersion;

    public UserTimeInfo mUserTimeInfo;

    public GmMcMenuInfo(GmMcCoreData.UserGameBean gmMcUserInfo, UserTimeInfo userTimeInfo) {
        this.mUserInfo = gmMcUserInfo;
        this.mUserTimeInfo = userTimeInfo;
    }

    @Override
    public String toString() {
        return "GmMcMenuInfo{" +
                "mUserInfo=" + mUserInfo +
                ", isNewVersion=" + isNewVersion +
                ", mUserTimeInfo=" + mUserTimeInfo +
                '}';
    }
}

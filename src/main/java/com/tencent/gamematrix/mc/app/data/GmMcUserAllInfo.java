/*
 * Groups a user's base info and side-home info in two public fields that callers set; toString
 * prints both through their own toString, and a null field shows as null.
 */
package com.tencent.gamematrix.mc.app.data;

import com.tencent.gamematrix.mc.app.network.service.resp.GmMcSideHomeInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUserInfo;

public class GmMcUserAllInfo {

    public GmMcUserInfo mUserBaseInfo;
    public GmMcSideHomeInfo mMcSideHomeInfo;

    @Override
    public String toString() {
        return "GmMcUserAllInfo{" +
                "mUserBaseInfo='" + mUserBaseInfo + '\'' +
                ", mMcSideHomeInfo=" + mMcSideHomeInfo +
                '}';
    }
}

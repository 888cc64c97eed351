/*
 * QQOpenWrapper uses this to report a finished QQ action or a failure message.
 */
package com.tencent.gamematrix.mc.app.auth.platform.qq;

public interface IQQOpenCb {

    void onQQActionOK();

    void onQQActionFail(String error);

}

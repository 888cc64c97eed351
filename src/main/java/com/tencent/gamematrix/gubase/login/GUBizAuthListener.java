/*
 * Single callback that receives the outcome of one authorisation attempt.
 */
package com.tencent.gamematrix.gubase.login;

/**
 * 授权登录结果回调：成功时 result 非空、errorMessage 为空串；失败时 result 为 null
 */
public interface GUBizAuthListener {

    void onGmCgBizAuthResult(GUBizAuthResult result, String errorMessage);
}

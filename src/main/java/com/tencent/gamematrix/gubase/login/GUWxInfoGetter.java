package com.tencent.gamematrix.gubase.login;

/**
 * 网页方式微信自动登录（WxAutoLoginNormal）的微信账号信息来源；该方式取账号信息的一步已删去，
 * 故只作为参数传递
 */
public interface GUWxInfoGetter {
}

package com.tencent.gamematrix.mc.app.auth.account;

/**
 * Ordinals are persisted in GmMcAccountInfo.pUserLoginType, so reordering or inserting constants
 * changes stored meaning.
 */
public enum AccountPlatform {
  NAN,    // 无
  WX,     // 微信平台
  QQ,     // QQ平台
  DEVICE, // 设备
}

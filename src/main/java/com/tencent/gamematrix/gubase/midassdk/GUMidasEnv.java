/*
 * Payment environments for the Midas pay API, each pairing the name passed to setEnv with a
 * description used in logs.
 */
package com.tencent.gamematrix.gubase.midassdk;

/** @Description: 米大师SDK方案X支付环境 */
public enum GUMidasEnv {
  MIDAS_ENV_RELEASE("release", "release"), // 生产环境
  MIDAS_ENV_TEST("test", "test"), // 测试环境
  MIDAS_ENV_DEV("dev", "dev"); // 开发环境

  private final String mEnv;
  private final String mDesc;

  GUMidasEnv(String env, String desc) {
    mEnv = env;
    mDesc = desc;
  }

  public String getEnv() {
    return mEnv;
  }

  public String getDesc() {
    return mDesc;
  }
}

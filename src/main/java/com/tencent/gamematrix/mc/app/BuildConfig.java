package com.tencent.gamematrix.mc.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean ENABLE_AD = false;
  public static final String VERSION_NAME = "5.2.4.6000104";
  public static final String FLAVOR = "plugin";
  public static final String APPLICATION_ID = "com.tencent.gamematrix.tmgp.sgame";
  public static final int VERSION_CODE = 6000104;
  public static final String BUILD_TYPE = "release";
}

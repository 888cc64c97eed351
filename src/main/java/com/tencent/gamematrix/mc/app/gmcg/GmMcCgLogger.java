/*
 * Provides two adapters from the cloud-game library's logger interface to GULog. The verbose
 * variant sends v and d calls to info level, so those messages are emitted at info level instead
 * of verbose and debug.
 */
package com.tencent.gamematrix.mc.app.gmcg;

import com.tencent.gamematrix.gmcg.api.GmCgLogger;
import com.tencent.gamematrix.gubase.log.api.GULog;

public class GmMcCgLogger {

  /**
   * Each level maps to the GULog method of the same level.
   */
  public static final GmCgLogger DEFAULT_GMCG_LOGGER = new GmCgLogger() {
    @Override
    public void v(String tag, String s) {
      GULog.v(tag, s);
    }

    @Override
    public void d(String tag, String s) {
      GULog.d(tag, s);
    }

    @Override
    public void i(String tag, String s) {
      GULog.i(tag, s);
    }

    @Override
    public void e(String tag, String s) {
      GULog.e(tag, s);
    }

    @Override
    public void w(String tag, String s) {
      GULog.w(tag, s);
    }
  };

  /**
   * Error and warning keep their own levels.
   */
  public static final GmCgLogger VERBOSE_GMCG_LOGGER = new GmCgLogger() {
    @Override
    public void v(String tag, String s) {
      GULog.i(tag, s);
    }

    @Override
    public void d(String tag, String s) {
      GULog.i(tag, s);
    }

    @Override
    public void i(String tag, String s) {
      GULog.i(tag, s);
    }

    @Override
    public void e(String tag, String s) {
      GULog.e(tag, s);
    }

    @Override
    public void w(String tag, String s) {
      GULog.w(tag, s);
    }
  };
}

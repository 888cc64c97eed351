/*
 * Logging sink with one method per level, from verbose to warning, each taking a tag and a
 * message.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * Receives the SDK's log messages in place of android.util.Log (GmCgSdk.setLogger).
 */
public interface GmCgLogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg);
}

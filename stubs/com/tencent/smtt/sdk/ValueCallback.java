// Stand-in for the TBS (X5) web SDK: its value callback, the platform one under the TBS name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}

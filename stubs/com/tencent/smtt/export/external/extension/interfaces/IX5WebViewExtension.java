// Stand-in for the TBS (X5) web SDK: the X5 core's extra WebView calls; with no X5 core nothing implements it.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}

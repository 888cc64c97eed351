// Stand-in for the Shadow dynamic host's enter callback, as the project's plugin manager reports entering a plugin.
package com.tencent.shadow.dynamic.host;

import android.view.View;

public interface EnterCallback {

    void onShowLoadingView(View view, int progress);

    void onCloseLoadingView(String versionName);

    void onEnterComplete(String versionName);

    void onEnterError(String errorMsg);
}

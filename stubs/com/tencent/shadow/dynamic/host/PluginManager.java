// Stand-in for the Shadow dynamic host's plugin manager contract.
package com.tencent.shadow.dynamic.host;

import android.content.Context;
import android.os.Bundle;

public interface PluginManager {

    void enter(Context context, long fromId, Bundle extras, EnterCallback callback);

    void installPlugin(Context context, String zipPath, String hash, boolean odex, InstallPluginCallback callback);
}

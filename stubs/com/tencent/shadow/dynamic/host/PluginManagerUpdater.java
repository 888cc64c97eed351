// Stand-in for the Shadow dynamic host's plugin manager updater: names the plugin manager file.
package com.tencent.shadow.dynamic.host;

import java.io.File;

public interface PluginManagerUpdater {

    File getLatest();
}

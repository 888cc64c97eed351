// Stand-in for the Shadow dynamic host's install callback, as the project's plugin manager reports installing a plugin zip.
package com.tencent.shadow.dynamic.host;

public interface InstallPluginCallback {

    void onSuccess(String uuid, String uuidName);

    void onError(String msg);
}

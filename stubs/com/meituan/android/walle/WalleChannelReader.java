// Stand-in for Meituan's Walle channel library: the channel of the running app's own APK.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /**
     * Null when the APK carries no channel.
     */
    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        String apkPath = info != null ? info.sourceDir : null;
        if (TextUtils.isEmpty(apkPath)) {
            apkPath = context.getPackageCodePath();
        }
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        ChannelInfo channelInfo = ChannelReader.get(new File(apkPath));
        return channelInfo != null ? channelInfo.getChannel() : null;
    }
}

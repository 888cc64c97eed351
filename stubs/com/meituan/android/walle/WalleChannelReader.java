// Stand-in for Meituan's Walle channel library: the channel of the running app's own APK.
package com.meituan.android.walle;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /**
     * Null when the APK carries no channel.
     */
    public static String getChannel(Context context) {
        String apkPath = context.getPackageCodePath();
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        ChannelInfo channelInfo = ChannelReader.get(new File(apkPath));
        return channelInfo != null ? channelInfo.getChannel() : null;
    }
}

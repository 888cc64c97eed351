// Stand-in for Meituan's Walle channel library: reads the channel that ChannelWriter put into an APK.
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;

public final class ChannelReader {
    private ChannelReader() {
    }

    /**
     * Null when the file cannot be read or carries no channel.
     */
    public static ChannelInfo get(File apkFile) {
        try {
            String channel = ChannelComment.read(apkFile);
            return channel != null ? new ChannelInfo(channel) : null;
        } catch (IOException e) {
            return null;
        }
    }
}

// Stand-in for Meituan's Walle channel library: writes a channel into an APK (see ChannelComment).
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;

public final class ChannelWriter {
    private ChannelWriter() {
    }

    public static void put(File apkFile, String channel) throws IOException, SignatureNotFoundException {
        ChannelComment.write(apkFile, channel);
    }
}

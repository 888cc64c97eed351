// Stand-in for Meituan's Walle channel library: the channel read from an APK.
package com.meituan.android.walle;

/**
 * Real Walle's ChannelInfo also has getExtraInfo; this stub keeps only the channel.
 */
public class ChannelInfo {
    private final String mChannel;

    ChannelInfo(String channel) {
        mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }
}

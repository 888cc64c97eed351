// Stand-in for Tencent's Halley downloader SDK: the parameters HalleyAgent is started with.
package com.tencent.halley;

import android.content.Context;

public class HalleyInitParam {
    private final Context mContext;

    /**
     * appId and the uuids name the app to the maker's service, which this stand-in does not use.
     */
    public HalleyInitParam(Context context, int appId, String uuid, String defaultUuid) {
        mContext = context;
    }

    Context getContext() {
        return mContext;
    }
}

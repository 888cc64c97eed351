// Stand-in for the Qimei device-id SDK: what one app key's instance offers.
package com.tencent.qimei.sdk;

import android.content.Context;

public interface IQimeiSDK {
    IQimeiStrategy getStrategy();

    boolean init(Context context);

    String getQimei();
}

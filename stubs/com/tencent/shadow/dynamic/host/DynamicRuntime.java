// Stand-in for the Shadow dynamic host's runtime loader: the runtime is on the class path of the one process, so nothing is to be recovered.
package com.tencent.shadow.dynamic.host;

import android.content.Context;

public class DynamicRuntime {

    /**
     * Does nothing here; Shadow's recoveryRuntime puts a runtime it loaded earlier back into the
     * class loader chain.
     */
    public static void recoveryRuntime(Context context) {
    }
}

// Stand-in for the Shadow plugin runtime's Uri converter: host and plugin share one package here, so no authority is rewritten.
package com.tencent.shadow.core.runtime;

import android.net.Uri;

public class UriConverter {

    /**
     * Returns the Uri unchanged; Shadow's converter rewrites a plugin provider's authority so the
     * call goes through the host's container provider.
     */
    public static Uri parse(String uriString) {
        return Uri.parse(uriString);
    }

    public static Uri build(Uri.Builder builder) {
        return builder.build();
    }
}

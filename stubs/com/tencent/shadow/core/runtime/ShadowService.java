// Stand-in for the Shadow plugin runtime's service base: here a plugin service is an ordinary Service.
package com.tencent.shadow.core.runtime;

import android.app.Service;

/**
 * A real platform Service here; in Shadow a plugin service is no platform Service, and the runtime
 * drives its lifecycle.
 */
public abstract class ShadowService extends Service {
}

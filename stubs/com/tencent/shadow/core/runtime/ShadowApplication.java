// Stand-in for the Shadow plugin runtime's application base: an Application whose base context is the host's.
package com.tencent.shadow.core.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * A platform Application here; in Shadow the plugin application is no platform Application but a
 * context wrapper driven by the runtime.
 */
public class ShadowApplication extends Application {

    /**
     * Called once by the plugin manager, before onCreate: the plugin application runs on the
     * host's context.
     */
    public void attachHostContext(Context hostContext) {
        attachBaseContext(hostContext);
    }

    /**
     * Activities report their lifecycle to the host application, so the callbacks are registered
     * there and hear of plugin activities only.
     */
    public void registerActivityLifecycleCallbacks(final ShadowActivityLifecycleCallbacks callbacks) {
        ((Application) getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof ShadowActivity) {
                    callbacks.onActivityCreated((ShadowActivity) activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof ShadowActivity) {
                    callbacks.onActivityStarted((ShadowActivity) activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof ShadowActivity) {
                    callbacks.onActivityResumed((ShadowActivity) activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity instanceof ShadowActivity) {
                    callbacks.onActivityPaused((ShadowActivity) activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof ShadowActivity) {
                    callbacks.onActivityStopped((ShadowActivity) activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (activity instanceof ShadowActivity) {
                    callbacks.onActivitySaveInstanceState((ShadowActivity) activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof ShadowActivity) {
                    callbacks.onActivityDestroyed((ShadowActivity) activity);
                }
            }
        });
    }
}

// Stand-in for the Shadow dynamic host's plugin process service: a plain Service; in one process nothing binds to it.
package com.tencent.shadow.dynamic.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class PluginProcessService extends Service {

    private static final ActivityHolder sActivityHolder = new ActivityHolder();

    public static Application.ActivityLifecycleCallbacks getActivityHolder() {
        return sActivityHolder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields null here; Shadow's service returns a binder through which the host loads
        // the runtime and loader into the plugin process.
        return null;
    }

    /**
     * Holds the activities of the process that are created and not yet destroyed.
     */
    static class ActivityHolder implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> mActivities = new ArrayList<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivities.remove(activity);
        }
    }
}

/*
 * Registers, at most once per process, an activity-lifecycle callback that on each activity's
 * destruction uses reflection to null InputMethodManager's served-view fields when they still
 * point at a view of that activity. Views of other activities stay in place, and from Android Q on
 * nothing is installed.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Before Android Q the InputMethodManager keeps the last focused view (mServedView,
 * mNextServedView) after its activity is destroyed, which keeps the whole activity alive.
 */
public class InputMethodManagerLeaks {

    /**
     * Each name is looked up on its own, so a system lacking one field still has the other
     * cleared.
     */
    private static final String[] VIEW_FIELDS = {"mServedView", "mNextServedView"};

    /**
     * Read and written only inside the static synchronized install method.
     */
    private static boolean sInstalled;

    /**
     * Installs once per process: from then on, when an activity is destroyed, any view of that
     * activity still held by the InputMethodManager is released. Later calls do nothing.
     */
    public static synchronized void fixFocusedViewLeak(Application application) {
        if (sInstalled || application == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Set only after the manager is found, so a call that returned on a null manager lets a
        // later call try again.
        sInstalled = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
                releaseViewsOf(imm, activity);
            }
        });
    }

    private static void releaseViewsOf(InputMethodManager imm, Activity activity) {
        for (String name : VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                // The read, the activity check and the clear happen under one lock on imm, so code
                // that also locks imm never sees a half-done update.
                synchronized (imm) {
                    Object value = field.get(imm);
                    // A view whose context unwraps to a different activity, or to none, is kept.
                    if (value instanceof View && activityOf(((View) value).getContext()) == activity) {
                        field.set(imm, null);
                    }
                }
            } catch (Throwable ignore) {
                // The field is absent or not accessible on this system version: nothing to release.
            }
        }
    }

    private static Activity activityOf(Context context) {
        // Walks base contexts down the wrapper chain: a ContextThemeWrapper around an Activity
        // yields that Activity, while an Application context ends at a non-wrapper base and gives
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

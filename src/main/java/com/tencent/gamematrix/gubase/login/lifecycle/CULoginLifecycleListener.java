/*
 * Five callbacks, one per forwarded lifecycle event of the activity the listener was registered
 * on.
 */
package com.tencent.gamematrix.gubase.login.lifecycle;

/**
 * 登录所在 Activity 的生命周期回调
 */
public interface CULoginLifecycleListener {

    void onActivityLifecycleStart();

    void onActivityLifecycleStop();

    void onActivityLifecycleDestroy();

    void onActivityLifecycleResume();

    void onActivityLifecyclePause();
}

/*
 * Lets callers register and unregister listeners for login lifecycle events.
 */
package com.tencent.gamematrix.gubase.login.lifecycle;

/**
 * 登录生命周期对象
 */
public interface CULoginLifecycle {

    void addListener(CULoginLifecycleListener listener);

    void removeListener(CULoginLifecycleListener listener);
}

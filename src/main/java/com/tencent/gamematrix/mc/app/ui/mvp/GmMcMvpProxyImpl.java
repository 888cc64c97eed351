/*
 * Wraps an object in a java.lang.reflect.Proxy whose handler passes calls without Require straight
 * to the object. For Require methods it first checks each listed condition with the processor. A
 * call stopped by an unmet condition is cached and can be replayed through
 * executeUnfinishedMethod.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 代理实现. 实现使用动态代理, 引入条件预处理机制.
 */
public class GmMcMvpProxyImpl {
    private Object mMvpObj;
    private Object mMvpObjProxy;
    // 条件预处理器
    private IConditionProcessor mConditionProcessor;
    // 条件预处理未完成的Proxy调用
    private GmMcMvpProxyMethod mUnfinishedMethodCache = null;

    public GmMcMvpProxyImpl(Object obj, IConditionProcessor conditionChecker) {
        mMvpObj = obj;
        mConditionProcessor = conditionChecker;
        try {
            // getInterfaces lists only interfaces declared directly on the object's class; a null
            // obj throws here, and the catch turns that into a null proxy.
            mMvpObjProxy = Proxy.newProxyInstance(obj.getClass().getClassLoader(), obj.getClass().getInterfaces(),
                    (proxy, method, args) -> {
                        if (null != method.getAnnotation(Require.class)) {
                            return processRequireCondition(method, args,
                                    method.getAnnotation(Require.class).value());
                        } else {
                            return method.invoke(mMvpObj, args);
                        }
                    });
        } catch (Exception e) {
            mMvpObjProxy = null;
        }
    }

    public Object getProxy() {
        return mMvpObjProxy;
    }

    /**
     * Conditions are checked in listed order, and the first unmet one stops the call, which then
     * returns null; a null processor lets every call through.
     */
    private Object processRequireCondition(Method method, Object[] args, int[] conditions) {
        if (mConditionProcessor != null) {
            for (int condition : conditions) {
                if (!mConditionProcessor.checkIfMatch(condition)) {
                    newUnfinishedMethod(method, args);
                    mConditionProcessor.requireToMatch(method, mMvpObj, args, condition);
                    return null;
                }
            }
        }
        try {
            return method.invoke(mMvpObj, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void newUnfinishedMethod(Method method, Object[] args) {
        // Targets the proxy, not the raw object, so a replay passes the condition checks again;
        // only the latest blocked call is kept.
        mUnfinishedMethodCache = new GmMcMvpProxyMethod(mMvpObjProxy, method, args, false);
    }

    public Object executeUnfinishedMethod() {
        if (null != mUnfinishedMethodCache && !mUnfinishedMethodCache.isFinished()) {
            // Marked finished before it runs so it is not replayed twice; if the replay is blocked
            // again, a new unfinished entry replaces it.
            mUnfinishedMethodCache.setFinished(true);
            return mUnfinishedMethodCache.execute();
        }
        return null;
    }
}

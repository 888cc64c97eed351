/*
 * Records one method call with its target and arguments so it can be invoked later, plus a flag
 * marking whether it has been run.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GmMcMvpProxyMethod {
    private Object mMvpObj;
    private Method mMethod;
    private Object[] mArgs;
    private boolean mFinished;

    public GmMcMvpProxyMethod(Object obj, Method method, Object[] args, boolean finished) {
        mMvpObj = obj;
        mMethod = method;
        mArgs = args;
        mFinished = finished;
    }

    public Object execute() {
        // A missing method or target, or an invocation that throws, yields null; exceptions are
        // printed, not rethrown.
        if (mMethod != null && mMvpObj != null) {
            try {
                return mMethod.invoke(mMvpObj, mArgs);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
    }

    public boolean isFinished() {
        return mFinished;
    }
}

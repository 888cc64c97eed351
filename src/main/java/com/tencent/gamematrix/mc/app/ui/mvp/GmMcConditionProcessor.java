/*
 * Default condition processor that holds the context only through a weak reference, so it does not
 * keep the context alive, and reports every condition as already met.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 条件判断类, 声明和检查限定的条件.
 */
public class GmMcConditionProcessor implements IConditionProcessor {
    protected WeakReference<Context> mContextRef;

    public GmMcConditionProcessor(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    public boolean requireToMatch(Method method, Object mvpObj, Object[] args, int condition) {
        if (Condition.USER_LOGIN == condition && null != mContextRef.get()) {
            mContextRef.get();
        }
        return false;
    }

    @Override
    public boolean checkIfMatch(int condition) {
        // Returning true for every code means proxied Require methods run at once.
        return true;
    }
}

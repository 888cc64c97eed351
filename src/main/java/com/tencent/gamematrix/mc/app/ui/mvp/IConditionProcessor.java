package com.tencent.gamematrix.mc.app.ui.mvp;

import java.lang.reflect.Method;

/**
 * 条件预处理接口, 负责条件处理. {@link Require}里指定的条件来这个类里面找实现.如果已经满足则
 * 直接调用实现方法.
 */
public interface IConditionProcessor {
    /**
     * 判断条件是否已经满足, 如果没有则调用requireToMatch.
     */
    boolean checkIfMatch(int condition);

    /**
     * 驱动其他模块或组件完成条件
     */
    boolean requireToMatch(Method method, Object mvpObj, Object[] args, int condition);
}

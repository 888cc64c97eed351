/*
 * Single-method callback that receives a value of type T once a call returns.
 */
package com.tencent.gamematrix.mc.app.ui.web.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}

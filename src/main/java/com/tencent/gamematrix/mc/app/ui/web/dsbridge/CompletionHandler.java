/*
 * Callback contract that delivers a final value of type T, completes with no value, or reports
 * interim progress data.
 */
package com.tencent.gamematrix.mc.app.ui.web.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
    void complete();
    void setProgressData(T value);
}

package com.tencent.gamematrix.mc.host.download;

/**
 * interface for provider task with only one id
 */
public interface IAppDistIdProvider<T> {
    /**
     * @return T
     */
    T provideId();
}

/*
 * Declares the start and stop pair that each monitor implements; stop is package-private.
 */
package com.tencent.gamematrix.gubase.log.performance;

public abstract class BaseMonitor {

    public abstract void start();

    abstract void stop();
}

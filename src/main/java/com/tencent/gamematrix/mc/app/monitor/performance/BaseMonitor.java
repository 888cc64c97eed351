/*
 * Contract for monitors that MonitorService starts and stops together.
 */
package com.tencent.gamematrix.mc.app.monitor.performance;

public abstract class BaseMonitor {

    public  abstract void start();

    abstract void stop();

}

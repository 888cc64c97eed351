/*
 * Adapts GULog to the plugin framework's ILoggerFactory.
 */
package com.tencent.gamematrix.mc.host;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.shadow.core.common.ILoggerFactory;
import com.tencent.shadow.core.common.Logger;

/**
 * The plugin framework's loggers, written through GULog under the logger's name.
 */
public class AndroidLoggerFactory implements ILoggerFactory {

    @Override
    public Logger getLogger(String name) {
        // Each call returns a new Logger that uses the given name as its GULog tag. info goes to
        // GULog.i, and error to GULog.e together with its throwable.
        return new Logger() {
            @Override
            public void info(String msg) {
                GULog.i(name, msg);
            }

            @Override
            public void error(String msg, Throwable t) {
                GULog.e(name, msg, t);
            }
        };
    }
}

// Stand-in for the Shadow framework's logger factory: holds the factory the host sets.
package com.tencent.shadow.core.common;

public class LoggerFactory {

    private static volatile ILoggerFactory sFactory;

    public static void setILoggerFactory(ILoggerFactory factory) {
        sFactory = factory;
    }

    public static Logger getLogger(Class<?> clazz) {
        return sFactory.getLogger(clazz.getName());
    }
}

// Stand-in for the Shadow framework's logger: what the framework stand-in writes through the host's logger factory.
package com.tencent.shadow.core.common;

public interface Logger {

    void info(String msg);

    void error(String msg, Throwable t);
}

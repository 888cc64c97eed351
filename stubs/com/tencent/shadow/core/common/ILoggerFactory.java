// Stand-in for the Shadow framework's logger factory contract, which the host implements.
package com.tencent.shadow.core.common;

public interface ILoggerFactory {

    Logger getLogger(String name);
}

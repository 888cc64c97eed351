/*
 * Holds one process-wide static map from integer keys to plugin view containers.
 */
package com.tencent.gamematrix.mc.host.plugin;

import java.util.HashMap;
import java.util.Map;

public class HostAddPluginViewContainerHolder {
    public static final Map<Integer, HostAddPluginViewContainer> instances = new HashMap<>();
}

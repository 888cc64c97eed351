/*
 * Empty Shadow plugin process service subclass that adds no behavior.
 */
package com.tencent.gamematrix.mc.host;

import com.tencent.shadow.dynamic.host.PluginProcessService;

public class MainPluginProcessService extends PluginProcessService {

}

/*
 * Pairs a PluginVersion with a HostVersion, and neither property is nullable.
 */
package com.tencent.gamematrix.mc.host.data.net.services.resp

data class McHostVersionInfo(
    val plugin_version: PluginVersion,
    val version: HostVersion,
)

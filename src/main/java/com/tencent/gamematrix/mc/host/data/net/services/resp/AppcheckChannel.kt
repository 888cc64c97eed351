/*
 * Immutable holder of two Int values and an event name string; AppcheckNew keeps a list of these.
 */
package com.tencent.gamematrix.mc.host.data.net.services.resp

data class AppcheckChannel(
    val mcAppIsRelease: Int,
    val mcAppChannel: Int,
    val mcAppGameEvtName: String,
)

/*
 * Describes one channel entry: integer release and channel values plus an event name.
 */
package com.tencent.gamematrix.mc.app.network.service.resp

data class AppcheckChannel(
    val mcAppIsRelease: Int,
    val mcAppChannel: Int,
    val mcAppGameEvtName: String

)

/*
 * Links a game name and integer config ID to its AppcheckChannel entries.
 */
package com.tencent.gamematrix.mc.app.network.service.resp

data class AppcheckNew(
    val mcAPPGameName: String,
    val mcAPPGameConfigID: Int,
    val mcAppcheckChannelList: List<AppcheckChannel>
)

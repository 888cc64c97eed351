/*
 * Holds a game name and an Int config ID with their AppcheckChannel list; AppTestForGamer nests a
 * list of these.
 */
package com.tencent.gamematrix.mc.host.data.net.services.resp

data class AppcheckNew(
    val mcAPPGameName: String,
    val mcAPPGameConfigID: Int,
    val mcAppcheckChannelList: List<AppcheckChannel>,
)

/*
 * Game setting config that holds a list of AppTestForGamer entries.
 */
package com.tencent.gamematrix.mc.host.data.net.services.resp

data class RainbowGameSettingConfig(
    val mcAppTestForGamers: List<AppTestForGamer>
)

/*
 * Top-level config holding AppTestForGamer entries, which nest AppcheckNew and then
 * AppcheckChannel.
 */
package com.tencent.gamematrix.mc.app.network.service.resp

data class RainbowGameSettingConfig(val mcAppTestForGamers: List<AppTestForGamer>)

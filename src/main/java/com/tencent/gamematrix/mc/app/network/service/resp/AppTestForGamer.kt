/*
 * Describes one app-check test setup: bundle ID, integer open switch, version string and
 * AppcheckNew games.
 */
package com.tencent.gamematrix.mc.app.network.service.resp

data class AppTestForGamer(
    val mcAppcheckBundleID: String,
    val mcAppTestConfigOpen: Int,
    val mcAppcheckVersion: String,
    val mcAppcheckNewList: List<AppcheckNew>
)

/*
 * Immutable holder of a bundle ID, a version string, an Int flag and a nested list of AppcheckNew
 * entries.
 */
package com.tencent.gamematrix.mc.host.data.net.services.resp

data class AppTestForGamer(
    val mcAppcheckBundleID: String,
    val mcAppTestConfigOpen: Int,
    val mcAppcheckVersion: String,
    val mcAppcheckNewList: List<AppcheckNew>,
)

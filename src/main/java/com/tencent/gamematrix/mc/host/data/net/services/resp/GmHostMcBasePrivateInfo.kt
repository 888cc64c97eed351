/*
 * Wraps a single McHostPrivateInfo in its info property, which adds one level of nesting.
 */
package com.tencent.gamematrix.mc.host.data.net.services.resp

data class GmHostMcBasePrivateInfo(
    val info: McHostPrivateInfo,
)

/*
 * Wraps a single integer enable value, read as part of GmMcVipResp.
 */
package com.tencent.gamematrix.mc.app.kotlin.network

data class VipInfo(
    val enable: Int
)

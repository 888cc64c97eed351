/*
 * Holds a VIP response pairing the user's guest-app record with VIP settings.
 */
package com.tencent.gamematrix.mc.app.kotlin.network

data class GmMcVipResp(
    val userGuestApp: UserGuestApp,
val vipInfo: VipInfo)

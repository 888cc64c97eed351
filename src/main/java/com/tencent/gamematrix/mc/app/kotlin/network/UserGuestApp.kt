/*
 * Carries a game open ID, an integer isVip value and the VIP record.
 */
package com.tencent.gamematrix.mc.app.kotlin.network

data class UserGuestApp(
    val gameOpenID: String,
    val isVip: Int,
    val vipRecord: VipRecord
)

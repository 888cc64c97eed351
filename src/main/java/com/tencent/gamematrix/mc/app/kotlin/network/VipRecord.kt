/*
 * Holds a VIP record's end time, kept as a string, not parsed.
 */
package com.tencent.gamematrix.mc.app.kotlin.network

data class VipRecord(val endTime: String)

/*
 * Holds an app ID, title and content strings, a button string, an update time kept as a String,
 * and a list of UserAgreement entries.
 */
package com.tencent.gamematrix.mc.host.data.net.services.resp

data class McHostPrivateInfo(
    val app_id: String,
    val button_check_agreement: String,
    val increase_content: String,
    val increase_title: String,
    val update_time: String,
    val user_agreement: List<UserAgreement>,
    val whole_content: String,
    val whole_title: String,
)

/*
 * Agreement record that pairs an agreement title with its URL.
 */
package com.tencent.gamematrix.mc.host.data.net.services.resp

data class UserAgreement(
    val agreement_title: String,
    val agreement_url: String
)

/*
 * Snake_case properties hold a download URL, an MD5 string, a Float size, a version string and two
 * Int flags.
 */
package com.tencent.gamematrix.mc.host.data.net.services.resp

data class HostVersion(
    val download_url: String,
    val is_new: Int,
    val pkg_md5: String,
    val pkg_size: Float,
    val update_type: Int,
    val version: String,
)

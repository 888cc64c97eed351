/*
 * Plugin version record: download URL, new flag, package MD5, size and version string.
 */
package com.tencent.gamematrix.mc.host.data.net.services.resp

data class PluginVersion(
    val download_url: String,
    val is_new: Int,
    val pkg_md5: String,
    val pkg_size: Float,
    val version: String
)

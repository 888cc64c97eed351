/*
 * Mutable holder for app version data, where chan_id defaults to 0 and every other field to null.
 */
package com.tencent.gamematrix.mc.host.data.net.services.req

class McHostVersionResBody {
    var app_id: String? = null
    var chan_id: Int = 0
    var plugin_version: String? = null
    var version: String? = null
}

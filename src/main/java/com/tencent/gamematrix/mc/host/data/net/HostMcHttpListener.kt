/*
 * Adapts MHttpListener's url-carrying doSuccess and doError callbacks to two abstract url-free
 * callbacks. On success it logs the request url and then forwards the data. On error it forwards
 * the VolleyError to onError.
 */
package com.tencent.gamematrix.mc.host.data.net

import android.util.Log
import com.android.volley.VolleyError
import com.tencent.gamematrix.gubase.network.mc.MHttpListener
import com.tencent.gamematrix.gubase.network.mc.McCommonResp

abstract class HostMcHttpListener<T> : MHttpListener<T> {
    override fun doSuccess(data: T, url: String) {
        Log.w("mchttp", "McHttpResponse onSuccess, url: $url")
        if (data is McCommonResp<*>) {
            val code = data.code
        }
        // The data is passed on unchanged, including null, so the onSuccess implementations do the
        // null and code checks.
        onSuccess(data)
    }

    override fun doError(error: VolleyError, url: String) {
        if (error.networkResponse != null) {
            val bodyStr = String(error.networkResponse.data)
            val code = error.networkResponse.statusCode
        }
        // The error here is never null, even though onError's parameter is declared nullable.
        onError(error)
    }

    /**
     * 数据获取成功
     *
     */
    abstract fun onSuccess(data: T)

    /**
     * 错误
     *
     */
    abstract fun onError(error: VolleyError?)
}

/*
 * A lazily created singleton that sends GET requests to the host backend through HttpManager. Each
 * request takes the common app_id and chan_id parameters and the headers from getBaseHeader. It
 * then parses the JSON into McCommonResp and delivers it through a HostMcHttpListener subclass. A
 * response with code 0 becomes onResultSuccess. Any other code becomes onResultFail with a
 * GmHostMcErrorMsg built from that code and the tag "2_<code>". A transport error becomes code -1
 * with tag "2_-1". The listener may be null, and then the result is dropped.
 */
package com.tencent.gamematrix.mc.host.data.net

import android.util.Log
import com.android.volley.VolleyError
import com.tencent.gamematrix.gubase.log.api.GULog
import com.tencent.gamematrix.gubase.network.mc.HttpManager
import com.tencent.gamematrix.gubase.network.mc.McCommonResp
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper
import com.tencent.gamematrix.gubase.util.util.StringUtil
import com.tencent.gamematrix.mc.host.McHostHelper
import com.tencent.gamematrix.mc.host.McHostIOApi
import com.tencent.gamematrix.mc.host.McHostKeyDefine
import com.tencent.gamematrix.mc.host.data.net.services.GmHostMcHttpServerProvider
import com.tencent.gamematrix.mc.host.data.net.services.resp.GmHostMcBasePrivateInfo
import com.tencent.gamematrix.mc.host.data.net.services.resp.McHostVersionInfo
import com.tencent.gamematrix.mc.host.error.GmHostMcErrorMsg
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild
import com.tencent.gamematrix.mc.host.whitelist.McHostConfig
import kotlin.LazyThreadSafetyMode

class GmMcHostModel private constructor() {

    companion object {
        private val TAG: String = GmMcHostModel::class.java.simpleName

        /**
         * SYNCHRONIZED mode creates only one instance, even if several threads read instance for
         * the first time at once.
         */
        val instance: GmMcHostModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GmMcHostModel()
        }
    }

    /**
     * 取消
     */
    fun cancel() {
        // Delegates to HttpManager's tag-based cancellation. Which in-flight requests stop depends
        // on the tag they were queued under.
        HttpManager.getInstance().cancelDefaultTag()
    }

    /**
     * 取消
     */
    fun cancel(tag: String) {
        HttpManager.getInstance().cancel(tag)
    }

    /**
     * 生成GET请求参数Map，携带公参app_id和chan_id
     *
     * @return 参数Map
     */
    private fun generateParamsForGetReq(): MutableMap<String, String> {
        // Returns a new mutable map on each call, so a caller can add its own parameters without
        // touching other requests. The values are read from McHostConfig when the method is
        // called.
        return mutableMapOf(
            "app_id" to McHostConfig.sAppId,
            "chan_id" to McHostConfig.sChannelId
        )
    }

    /**
     * 获取游戏隐私策略
     *
     * @param resultListener
     */
    fun getPrivateInfo(resultListener: ModelResultListener<GmHostMcBasePrivateInfo>?) {
        val map = generateParamsForGetReq()
        // The provider is dereferenced with !!, so this throws if GmHostMcHttpServerProvider.get()
        // returns null.
        HttpManager.getInstance().doGet()
                .url(GmHostMcHttpServerProvider.get()!!.urlOfPrivateInfoType())
                .addParams(map)
                .addHeaders(getBaseHeader())
                .goGson(GmHostMcBasePrivateInfo::class.java)
                .build()
                .execute(object :
                        HostMcHttpListener<McCommonResp<GmHostMcBasePrivateInfo>?>() {
                    /**
                     * 数据获取成功
                     *
                     */
                    override fun onSuccess(data: McCommonResp<GmHostMcBasePrivateInfo>?) {
                        // Success requires both a parsed body and code 0. For example, code 1001
                        // with msg "x" leads to onResultFail(code 1001, tag "2_1001", "x"). A null
                        // body leads to onResultFail(null), so listeners must accept a null error.
                        if (data != null && data.code == 0) {
                            resultListener?.onResultSuccess(data.data)
                        } else {
                            resultListener?.onResultFail(
                                    if (data == null) null else GmHostMcErrorMsg.create(
                                            data.code,
                                            "2_${data.code}", data.msg
                                    )
                            )
                        }
                    }

                    /**
                     * 错误
                     *
                     */
                    override fun onError(error: VolleyError?) {
                        // The error body is only logged. The listener always gets code -1, tag
                        // "2_-1" and the same fixed message, whatever the HTTP status was.
                        if (error?.networkResponse != null) {
                            val bodyStr = String(error.networkResponse.data)
                            Log.d(TAG, "GmMcModel getGameLoginType fail: $bodyStr")
                        }
                        resultListener?.onResultFail(GmHostMcErrorMsg.create(-1, "2_-1", "网络不佳，请重试>o<"))
                    }
                })

    }

    /**
     * ua
     */
    fun getUserAgent(): String {
        return "Android/micro_client_host-${ConfigBuild.VERSION_NAME}"
    }

    /**
     * 构造公共Header
     *
     * @return HashMap
     */
    fun getBaseHeader(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        // A new request id is fetched on each call, so every request built here carries its own
        // gamer-request-id.
        val requestId: String = LibraryHelper.getRequestID()
        headers["gamer-request-id"] = requestId
        GULog.i(TAG, "requestId: $requestId")
        headers["User-Agent"] = getUserAgent()
        // This reads McHostIOApi, so McHostIOApi.init must have run or the call throws. If a
        // non-empty override is stored, it wins; otherwise the server type is used.
        var serviceType: String? = McHostIOApi.getKVasString(McHostKeyDefine.KEY_MIDAS_NATIVE_TEST_ENV, "")
        if (!StringUtil.notEmpty(serviceType)) {
            serviceType = McHostHelper.getServerType().toString()
        }
        GULog.i(TAG, "mcenv: $serviceType")
        // For example, a stored override of "2" gives Cookie "mcenv=2;" followed by
        // ConfigBuild.COOKIE_NAME.
        headers["Cookie"] = "mcenv=${serviceType};${com.tencent.gamematrix.mc.host.whitelist.ConfigBuild.COOKIE_NAME}"
        headers["x-caller"] = "http.mc.android.${McHostHelper.getAppId()}"
        return headers
    }


    /**
     * 获得当前Host版本信息
     *
     * @param pluginVersion 当前Plugin版本
     * @param hostVersion    当前Host版本
     * @param resultListener
     */
    fun getHostAndPluginVersion(
        pluginVersion: String,
        hostVersion: String,
        resultListener: ModelResultListener<McHostVersionInfo>?
    ) {
        val map = generateParamsForGetReq()
        // These are added after app_id and chan_id, so the request sends four query parameters.
        map["plugin_version"] = pluginVersion
        map["version"] = hostVersion
        HttpManager.getInstance().doGet()
            .url(GmHostMcHttpServerProvider.get()!!.urlOfGetMcVersion())
            .addParams(map)
            .addHeaders(getBaseHeader())
            .goGson(McHostVersionInfo::class.java)
            .build()
            .execute(object :
                HostMcHttpListener<McCommonResp<McHostVersionInfo>?>() {
                /**
                 * 数据获取成功
                 *
                 */
                override fun onSuccess(resp: McCommonResp<McHostVersionInfo>?) {
                    // Maps the result the same way getPrivateInfo does: code 0 succeeds, anything
                    // else fails with a "2_<code>" tag, and a null body fails with null.
                    if (resp != null && resp.code == 0) {
                        resultListener?.onResultSuccess(resp.data)
                    } else {
                        resultListener?.onResultFail(
                            if (resp == null) null else GmHostMcErrorMsg.create(
                                resp.code,
                                "2_${resp.code}", resp.msg
                            )
                        )
                    }
                }

                /**
                 * 错误
                 *
                 */
                override fun onError(error: VolleyError?) {
                    if (error?.networkResponse != null) {
                        val bodyStr = String(error.networkResponse.data)
                        Log.d(TAG, "GmMcModel getHostAndPluginVersion fail: $bodyStr")
                    }
                    // Every transport failure reaches the listener as code -1 with tag "2_-1".
                    resultListener?.onResultFail(GmHostMcErrorMsg.create(-1, "2_-1", "网络不佳，请重试>o<"))
                }
            })
    }

    /**
     * 结果回调接口
     *
     * @param T 泛型
     */
    interface ModelResultListener<T> {
        /**
         * 成功回调
         *
         */
        fun onResultSuccess(data: T)

        /**
         * 失败回调 -1 表示网络请求失败
         *
         */
        fun onResultFail(errorMsg: GmHostMcErrorMsg?)
    }
}

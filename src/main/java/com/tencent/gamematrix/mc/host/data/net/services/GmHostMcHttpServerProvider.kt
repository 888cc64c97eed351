/*
 * Holds the server environment and URL scheme, and hands out one lazily created proxy that
 * implements GmHostMcHttpApiDefine by turning method annotations into URLs. init sets the
 * environment, and get() returns the proxy. The proxy reads serverHost and scheme on every call,
 * so calling init later also changes the URLs that an existing proxy produces.
 */
package com.tencent.gamematrix.mc.host.data.net.services

import com.tencent.gamematrix.mc.app.network.service.ApiDefUrl
import com.tencent.gamematrix.mc.app.network.service.GmMcServerTypeDefine as ServerType
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object GmHostMcHttpServerProvider {

    @ServerType
    var serverType: Int = 0

    private var sConfigUseHttps = true

    private val sServerHostMap = mapOf(
        0 to "api.example",
        1 to "pre.api.example",
    )

    /**
     * Stays empty until init runs, and becomes null after init with a serverType that has no entry
     * in sServerHostMap; the proxy appends it unchanged.
     */
    var serverHost: String? = ""
        private set

    private val sServerNameMap = mapOf(
        0 to "prod",
        1 to "test"
    )

    /**
     * Null for any serverType other than 0 or 1.
     */
    val serverName get() = sServerNameMap[serverType]

    internal val scheme: String get() = if (sConfigUseHttps) "https://" else "http://"

    @JvmStatic
    fun init(@ServerType serverType: Int, useHttps: Boolean) {
        GmHostMcHttpServerProvider.serverType = serverType
        sConfigUseHttps = useHttps
        serverHost = sServerHostMap[serverType]
    }

    @JvmStatic
    fun get(): GmHostMcHttpApiDefine {
        // Double-checked locking on the @Volatile field, so concurrent first calls create only one
        // proxy.
        if (sUrlAddressDefineProxy == null) {
            synchronized(GmHostMcHttpServerProvider::class.java) {
                if (sUrlAddressDefineProxy == null) {
                    sUrlAddressDefineProxy = createAddressDefineProxy()
                }
            }
        }
        return sUrlAddressDefineProxy!!
    }

    @Volatile
    private var sUrlAddressDefineProxy: GmHostMcHttpApiDefine? = null

    private fun createAddressDefineProxy(): GmHostMcHttpApiDefine {
        val proxy = Proxy.newProxyInstance(
            GmHostMcHttpApiDefine::class.java.classLoader,
            arrayOf(GmHostMcHttpApiDefine::class.java),
            object : InvocationHandler {
                override fun invoke(proxy: Any?, method: Method, args: Array<Any>?): Any {
                    // 如果是Object 类的方法，就不进行处理
                    if (method.declaringClass == Any::class.java) {
                        return method.invoke(this, *args.orEmpty())
                    }
                    val builder = StringBuilder()
                    // Each matching annotation appends its own part, so a method with no such
                    // annotation yields an empty string.
                    for (annotation in method.annotations) {
                        if (annotation is ApiDefUrl) {
                            builder.append(scheme)
                            builder.append(String.format(annotation.value, *args.orEmpty()))
                        } else if (annotation is ApiDefPath) {
                            builder.append(scheme)
                            builder.append(serverHost)
                            builder.append(String.format(annotation.value, *args.orEmpty()))
                        }
                    }
                    return builder.toString()
                }
            }
        ) as GmHostMcHttpApiDefine
        return proxy
    }

}

/*
 * Runtime-retained annotation holding a URL path template, which GmHostMcHttpServerProvider's
 * proxy reads to prefix scheme and server host.
 */
package com.tencent.gamematrix.mc.host.data.net.services

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
annotation class ApiDefPath(val value: String = "")

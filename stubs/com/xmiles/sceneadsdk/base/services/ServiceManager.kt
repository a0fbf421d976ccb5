/** Stands in for the ad SDK's service registry and its user service. */
package com.xmiles.sceneadsdk.base.services

import com.xmiles.sceneadsdk.adcore.core.AdSdkCore

interface IUserService {
    /** True when an Alipay account is bound in this session. */
    fun hasBindAliInfo(): Boolean
}

object ServiceManager {
    private val services = mapOf<Class<*>, Any>(IUserService::class.java to object : IUserService {
        override fun hasBindAliInfo() = AdSdkCore.boundAliUserId != null
    })

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(cls: Class<T>): T = services[cls] as T
}

package com.base.net

import okhttp3.HttpUrl

/**
 * The server that every request goes to. With a host set (-Dapp.host=http://127.0.0.1:8080, or
 * [host] at run time), OuterInterceptor sends every request there, full-URL endpoints included.
 */
object HostConfig {
    @JvmField
    var host: String? = System.getProperty("app.host")

    fun getHost(): String = host ?: ApiUrls.baseUrl()

    fun redirect(url: HttpUrl): HttpUrl {
        val target = host?.let { HttpUrl.get(it) } ?: return url
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build()
    }
}

package com.base.net.interceptor

import android.content.Context
import com.base.net.HostConfig
import com.base.util.PheadUtils
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the request to the configured host and adds the common header. */
class OuterInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(
            request.newBuilder()
                .url(HostConfig.redirect(request.url()))
                .headers(
                    request.headers().newBuilder().removeAll("phead")
                        // The phead JSON carries the device model, which may be other than ASCII.
                        .addUnsafeNonAscii("phead", Gson().toJson(PheadUtils.getPhead())).build()
                )
                .build()
        )
    }
}

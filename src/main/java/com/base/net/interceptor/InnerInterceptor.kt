package com.base.net.interceptor

import android.content.Context
import com.base.util.ApiParamUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

/** Adds the common params to every JSON body that lacks them. */
class InnerInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body()
        if (body == null || body.contentType()?.subtype() != "json") return chain.proceed(request)
        val buffer = Buffer().also { body.writeTo(it) }
        val json = JsonParser.parseString(buffer.readUtf8()).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        ApiParamUtil.apiParam().entrySet().forEach { (key, value) -> if (!json.has(key)) json.add(key, value) }
        val merged = RequestBody.create(MediaType.get("application/json; charset=UTF-8"), json.toString())
        return chain.proceed(request.newBuilder().method(request.method(), merged).build())
    }
}

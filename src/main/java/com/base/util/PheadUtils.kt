package com.base.util

import android.os.Build
import com.base.BaseApp
import com.base.channel.ChannelConfig
import com.google.gson.JsonObject

/** The common header that goes with every request (phead) and the bridge's getPheadString. */
object PheadUtils {
    fun getPhead(): Map<String, Any> {
        val context = BaseApp.getContext()
        return mapOf(
            "prdid" to ChannelConfig.PRODUCT_ID,
            "channel" to ChannelConfig.CHANNEL_ID,
            "deviceid" to getAndroidId(context),
            "cversionname" to (context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""),
            "platform" to "android",
            "phoneType" to Build.MODEL,
            "sysVersion" to Build.VERSION.RELEASE
        )
    }
}

/** The common body params of every server call. */
object ApiParamUtil {
    fun apiParam(): JsonObject = JsonObject().apply {
        val context = BaseApp.getContext()
        addProperty("prdId", ChannelConfig.PRODUCT_ID)
        addProperty("channel", ChannelConfig.CHANNEL_ID)
        addProperty("deviceId", getAndroidId(context))
        addProperty("timestamp", System.currentTimeMillis())
    }
}

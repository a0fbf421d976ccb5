package com.base.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Base64
import java.security.MessageDigest

object DeviceUtils {
    fun isHuawei(): Boolean =
        Build.MANUFACTURER.equals("HUAWEI", true) || Build.BRAND.equals("HUAWEI", true) || Build.BRAND.equals("HONOR", true)
}

object DeviceLevelUtils {
    /** The device's class from 1 to 8: one step per GB of memory. */
    fun getUserType(context: Context): Int {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return (info.totalMem / (1L shl 30)).toInt().coerceIn(1, 8)
    }
}

object DensityUtil {
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

fun getAndroidId(context: Context): String =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

/** MD5 of the bytes, Base64 encoded (the encoder ends with a line break). */
fun getFileMD5Base64(bytes: ByteArray): String =
    Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bytes), Base64.DEFAULT)

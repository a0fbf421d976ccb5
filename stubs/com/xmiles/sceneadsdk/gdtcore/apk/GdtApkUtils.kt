/** Stands in for the ad SDK's check for downloaded, not installed ad APKs before the app exits. */
package com.xmiles.sceneadsdk.gdtcore.apk

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import java.io.File

class GdtApkType {
    enum class Type { NO_APP, UNINSTALLED_APK }
}

interface GdtApkTypeListener {
    /** Answered at once: there is nothing to offer. */
    fun onGdtApkType(type: GdtApkType.Type?)

    /** Answered when the install dialog is done with. */
    fun onFinish(type: GdtApkType.Type?)
}

object GdtApkUtils {
    /** Where ad downloads land; an APK left here is not installed yet. */
    val apkDir get() = File(Utils.getApp().filesDir, "gdt_apk")

    fun beforeFinishApp(listener: GdtApkTypeListener) {
        val apk = apkDir.listFiles()?.firstOrNull { it.name.endsWith(".apk") }
        val activity = ActivityUtils.getTopActivity()
        if (apk == null || activity == null) {
            listener.onGdtApkType(GdtApkType.Type.NO_APP)
            return
        }
        val type = GdtApkType.Type.UNINSTALLED_APK
        AlertDialog.Builder(activity).setMessage("${apk.name} 已下载，是否安装？").setCancelable(false)
            .setPositiveButton("安装") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive"))
                listener.onFinish(type)
            }
            .setNegativeButton("退出") { _, _ -> listener.onFinish(type) }
            .show()
    }
}

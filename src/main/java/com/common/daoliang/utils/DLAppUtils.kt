package com.common.daoliang.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import java.io.File

object DLAppUtils {
    fun isAppInstall(context: Context, pkg: String): Boolean = pkg.isNotEmpty() && try {
        context.packageManager.getPackageInfo(pkg, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun launchApp(context: Context, pkg: String) {
        context.packageManager.getLaunchIntentForPackage(pkg)?.let { context.startActivity(it) }
    }

    /** Opens the system installer for the APK at [path] (shared through the panel's FileProvider). */
    fun installApk(path: String, activity: Activity) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".dlprovider", File(path))
        activity.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}

/*
 * Reads the server's update info and compares its versionCode with the installed app's. When the
 * server's is newer, shows a dialog on the main thread whose confirm button opens the download
 * URL. Callers run it in a coroutine; the network call runs on the caller's dispatcher.
 */
package com.common.game.update

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ApiRepository

/** Asks the server for the latest version and offers it when it is newer than this app. */
object AppUpdateManager {
    suspend fun checkUpdate(activity: Activity) {
        // Returns with nothing shown when the body is missing, the code is non-zero or data is
        // null.
        val latest = ApiRepository().checkUpdate().body()?.takeIf { it.isSuccess }?.data ?: return
        @Suppress("DEPRECATION")
        val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        // Equal versions show nothing: latest 12 against installed 12 returns here.
        if (latest.versionCode <= current) return
        withContext(Dispatchers.Main) {
            // A finishing activity can't host the dialog, so none is built.
            if (activity.isFinishing) return@withContext
            AlertDialog.Builder(activity).setTitle("发现新版本 ${latest.versionName ?: ""}").setMessage(latest.content)
                .setPositiveButton("更新") { _, _ ->
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(latest.downloadUrl)))
                }
                .setNegativeButton("以后再说", null).show()
        }
    }
}

/** Stands in for Umeng's share/sign-in API: app install checks and the sign-in a test or try set. */
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA

interface UMAuthListener {
    fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>)

    fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable)
}

class UMShareAPI private constructor(private val context: Context?) {
    fun isInstall(activity: Activity?, media: SHARE_MEDIA): Boolean {
        val pm = (activity ?: context)?.packageManager ?: return false
        return try {
            pm.getPackageInfo(media.pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Answers with the account set in [accounts] for [media] (Umeng's keys: uid, openid, name, gender, iconurl, ...). */
    fun getPlatformInfo(activity: Activity?, media: SHARE_MEDIA, listener: UMAuthListener) {
        Handler(Looper.getMainLooper()).post {
            val account = accounts[media]
            if (account == null) listener.onError(media, 2, IllegalStateException("not signed in"))
            else listener.onComplete(media, 2, account)
        }
    }

    /** Sign-in answers directly here, so no result is pending. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        /** The accounts that a test or try signed in with, per platform. */
        @JvmField
        val accounts = HashMap<SHARE_MEDIA, Map<String, String>>()

        @JvmStatic
        fun get(context: Context?) = UMShareAPI(context)
    }
}

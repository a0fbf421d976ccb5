/** Stands in for the ad SDK's checks (signature, device logout, privacy change) and its debug page. */
package com.xmiles.sceneadsdk.adcore.core

import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.xmiles.sceneadsdk.SdkPageActivity
import com.xmiles.sceneadsdk.deviceActivate.operation.LogoutCheckCallback
import com.xmiles.sceneadsdk.encode.EncodeUtils
import java.security.MessageDigest

object ScreenUtils {
    /** Result of the last signature check: false when no signing certificate of the app matches. */
    var signatureValid: Boolean? = null
        private set

    /** The server's verdict that this device must log out, as a test or try set it. */
    @JvmField
    var needLogout = false

    /** How many privacy-change checks ran. */
    @JvmField
    var policyChecks = 0

    /** Compares [encoded] with the encoded SHA-256 fingerprint of the app's real signing certificates. */
    fun signatureCheck(encoded: String) {
        val app = Utils.getApp()
        val signers = try {
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.apkContentsSigners
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        val valid = signers.orEmpty().any { sig ->
            val hex = MessageDigest.getInstance("SHA-256").digest(sig.toByteArray()).joinToString(":") { "%02X".format(it) }
            EncodeUtils.encode(hex) == encoded
        }
        signatureValid = valid
        if (!valid) Log.e("ScreenUtils", "signature check failed: the app is not signed with the expected certificate")
    }

    fun startActivity(activity: Activity) = SdkPageActivity.open(activity, "debug")

    fun deviceLogoutCheck(activity: Activity, callback: LogoutCheckCallback) {
        if (needLogout) AdSdkCore.logout(activity)
        callback.onLogoutCheckFinish(needLogout)
        callback.onFinish()
    }

    fun policyChangeCheck(activity: Activity) {
        policyChecks++
    }
}

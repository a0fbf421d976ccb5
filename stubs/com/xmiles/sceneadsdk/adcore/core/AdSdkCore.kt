/** Stands in for the ad SDK's core: init, behaviours, its Alipay sign-in and logout. */
package com.xmiles.sceneadsdk.adcore.core

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.xmiles.sceneadsdk.base.beans.ali.AliLoginResult
import com.xmiles.sceneadsdk.base.beans.ali.IAliCallback

object AdSdkCore {
    /** Set by [init]. */
    @JvmField
    var initialized = false

    /** The Alipay account a test or try signed in with; null makes aliLogin fail. */
    @JvmField
    var signedInAliUserId: String? = null

    /** Ads on offer: position -> ECPM, set by a test or try; other positions get no fill. */
    @JvmField
    val adFill = HashMap<String, Double>()

    /** Behaviours the app reported: code to value. */
    @JvmField
    val behaviors = ArrayList<Pair<Int, String>>()

    /** The Alipay account bound in this session (the user service reads it). */
    internal var boundAliUserId: String? = null

    fun init(context: Context) {
        initialized = true
    }

    fun isInitialized() = initialized

    fun triggerBehavior(code: Int, value: String) {
        behaviors.add(code to value)
    }

    fun aliLogin(activity: Activity?, callback: IAliCallback) {
        Handler(Looper.getMainLooper()).post {
            val id = signedInAliUserId
            if (id == null) {
                callback.onLoginFailure("支付宝未登录")
            } else {
                boundAliUserId = id
                callback.onLoginSuccessful(AliLoginResult(id))
            }
        }
    }

    fun logout(activity: Activity?) {
        boundAliUserId = null
    }
}

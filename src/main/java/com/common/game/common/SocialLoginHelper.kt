/*
 * Asks Umeng's share API for a platform's user info. A completed request is wrapped in a
 * SocialInfo and passed to onSuccess; an error is turned into a message and passed to onFailure.
 */
package com.common.game.common

import android.app.Activity
import com.common.game.data.model.SocialInfo
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/** Signs in with a social platform through Umeng and hands back the account. */
object SocialLoginHelper {
    interface LoginCallback {
        fun onSuccess(socialInfo: SocialInfo)

        fun onFailure(msg: String)
    }

    fun login(activity: Activity, media: SHARE_MEDIA, callback: LoginCallback) {
        UMShareAPI.get(activity).getPlatformInfo(activity, media, object : UMAuthListener {
            // The data map is kept whole; SocialInfo picks its keys later.
            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) =
                callback.onSuccess(SocialInfo(data))

            // A throwable without a message gives onFailure an empty string.
            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) =
                callback.onFailure(t.message ?: "")
        })
    }
}

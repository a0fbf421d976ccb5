/** Stands in for the ad SDK's device-logout check callback. */
package com.xmiles.sceneadsdk.deviceActivate.operation

interface LogoutCheckCallback {
    fun onLogoutCheckFinish(isNeedLogout: Boolean)

    fun onFinish()
}

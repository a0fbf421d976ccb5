/** Stands in for the ad SDK's Alipay sign-in result and callback. */
package com.xmiles.sceneadsdk.base.beans.ali

class AliLoginResult(val aliUserId: String?)

interface IAliCallback {
    fun onLoginSuccessful(aliLoginResult: AliLoginResult?)

    fun onLoginFailure(msg: String?)
}

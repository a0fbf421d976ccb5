/** Stands in for the ad SDK's page entrances. */
package com.xmiles.sceneadsdk.support.functions

import android.content.Context
import com.xmiles.sceneadsdk.SdkPageActivity
import com.xmiles.sceneadsdk.support.functions.setting.SettingBean

object FunctionEntrance {
    fun launchSettingActivity(context: Context?, settingBean: SettingBean) = SdkPageActivity.open(context, "setting")

    fun launchPromoteLinkPage(context: Context?, taskId: Int) = SdkPageActivity.open(context, "promote:$taskId")
}

/** Stands in for the ad SDK's settings-page options (the page's JSON). */
package com.xmiles.sceneadsdk.support.functions.setting

class SettingBean

package com.common.game

import android.content.Context
import android.media.AudioManager
import com.base.BaseApp
import com.base.net.HostConfig
import com.blankj.utilcode.util.Utils
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.xmiles.sceneadsdk.adcore.core.AdSdkCore

/** The application: sets up the network layer (BaseApp), utilcodex and analytics. */
class App : BaseApp() {
    /** ECPM of the last splash ad shown. */
    @JvmField
    var splashEcpm = 0.0

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        AdSdkCore.init(this)
        SensorsDataAPI.startWithConfigOptions(this, SAConfigOptions(HostConfig.getHost() + "/sa"))
    }

    /** Takes the audio focus for the game's music, or gives it back. */
    fun setRequestAudioFocus(request: Boolean) {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (request) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        } else {
            audioManager.abandonAudioFocus(null)
        }
    }

    fun getSplashEcpm() = splashEcpm

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance() = instance
    }
}

package com.common.game

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import com.base.BaseApp
import com.base.net.HostConfig
import com.blankj.utilcode.util.Utils
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.xmiles.sceneadsdk.adcore.core.AdSdkCore
import org.greenrobot.eventbus.EventBus
import unnamed.MainEvent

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
        registerActivityLifecycleCallbacks(Foreground())
    }

    /** Posts MainEvent(3) (start view and splash ad again) when an activity that went to the background comes back. */
    private class Foreground : ActivityLifecycleCallbacks {
        private var started = 0
        private var background: Activity? = null

        override fun onActivityStarted(activity: Activity) {
            if (started++ == 0 && activity === background) EventBus.getDefault().post(MainEvent(3))
            background = null
        }

        override fun onActivityStopped(activity: Activity) {
            if (--started == 0 && !activity.isChangingConfigurations) background = activity
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity === background) background = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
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

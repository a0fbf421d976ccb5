package com.base

import android.app.Application
import android.content.Context
import com.base.net.NetEngine

/** Base application: holds the application context and configures the network layer. */
open class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        NetEngine.instance.configure(this, com.base.channel.ChannelConfig.debugEnabled)
    }

    companion object {
        private lateinit var appContext: Context

        @JvmStatic
        fun getContext(): Context = appContext
    }
}

object AppCore {
    fun context(): Context = BaseApp.getContext()
}

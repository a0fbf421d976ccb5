package com.huawei.android.hms.agent

import android.app.Activity

/** Stand-in for Huawei's HMSAgent push service: connect, then the push token request. */
object HMSAgent {
    /** The activity that connected last; null until connect. */
    var connectedBy: Activity? = null
        private set

    /** Connects to the push service; the callback gets 0 (connected). */
    fun connect(activity: Activity, callback: (Int) -> Unit) {
        connectedBy = activity
        callback(0)
    }

    object Push {
        /** Asks for the push token: 0 when connected, else -1 (not connected). */
        fun getToken(callback: (Int) -> Unit) = callback(if (connectedBy != null) 0 else -1)
    }
}

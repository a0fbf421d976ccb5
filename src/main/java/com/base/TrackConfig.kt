package com.base

/** Where this launch came from: true when the system brought the app back (start view only). */
object TrackConfig {
    var isAppFromSystem = false
        private set

    fun setAppFromSystem(fromSystem: Boolean) {
        isAppFromSystem = fromSystem
    }
}

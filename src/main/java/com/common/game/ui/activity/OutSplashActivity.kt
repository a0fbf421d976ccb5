package com.common.game.ui.activity

import androidx.appcompat.app.AppCompatActivity

/** The splash shown when the app is opened from outside; holds its settings. */
class OutSplashActivity : AppCompatActivity() {
    companion object {
        /** The out-splash settings (JSON text from the preferences, empty when none). */
        var config = ""
            private set

        fun init(config: String) {
            this.config = config
        }
    }
}

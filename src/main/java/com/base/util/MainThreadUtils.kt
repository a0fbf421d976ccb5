package com.base.util

import android.os.Handler
import android.os.Looper

object MainThreadUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}

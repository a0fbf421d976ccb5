/** Stands in for the ad SDK's ad loader: loads a plain ad for a position and shows it. */
package com.xmiles.sceneadsdk.adcore.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xmiles.sceneadsdk.adcore.core.AdSdkCore

interface IAdListener {
    fun onAdLoaded() {}

    fun onAdFailed(msg: String?) {}

    fun onAdShowed() {}

    fun onAdClosed() {}
}

/** An ad of [position]; shown into [container], or over the activity's content when none. A click on it closes it. */
class AdWorker(val position: String, private val container: ViewGroup?, private val listener: IAdListener) {
    var isReady = false
        private set
    var ecpm = 0.0
        private set
    var adView: View? = null
        private set

    fun load() {
        Handler(Looper.getMainLooper()).post {
            val fill = AdSdkCore.adFill[position]
            when {
                !AdSdkCore.isInitialized() -> listener.onAdFailed("sdk not initialized")
                fill == null -> listener.onAdFailed("no fill: $position")
                else -> {
                    ecpm = fill
                    isReady = true
                    listener.onAdLoaded()
                }
            }
        }
    }

    fun show(activity: Activity?) {
        val parent = container ?: activity?.findViewById(android.R.id.content)
        if (!isReady || parent == null) {
            listener.onAdFailed("not ready: $position")
            return
        }
        isReady = false
        adView = TextView(parent.context).apply {
            text = "AD $position"
            setOnClickListener { close() }
            parent.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        listener.onAdShowed()
    }

    fun close() {
        val view = adView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        adView = null
        listener.onAdClosed()
    }
}

package com.common.game.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.xmiles.sceneadsdk.adcore.ad.AdWorker
import org.json.JSONObject

/** The page's feed (native) ads, shown in the host's feed-ad [container]. */
class FeedAdManager(private val container: ViewGroup?, private val activity: Activity?) {
    private val workers = HashMap<String, AdWorker>()
    private val progress = HashMap<String, (String) -> Unit>()

    fun loadAdView(json: JSONObject, onProgress: (String) -> Unit) {
        val position = json.optString("position")
        progress[position] = onProgress
        workers[position] = VideoAdManager.newWorker(position, container, progress)
    }

    fun showAdView(json: JSONObject) {
        container?.visibility = View.VISIBLE
        workers[json.optString("position")]?.show(activity)
    }

    fun hideAdView(json: JSONObject) {
        workers[json.optString("position")]?.close()
        container?.visibility = View.GONE
    }
}

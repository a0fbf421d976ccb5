package com.common.game.ad

import android.app.Activity
import com.base.channel.ChannelUtils
import com.xmiles.sceneadsdk.adcore.ad.AdWorker
import com.xmiles.sceneadsdk.adcore.ad.IAdListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.AdPositionConfig
import unnamed.ApiRepository
import wendu.dsbridgex5.CompletionHandler

/** The page's video ads: one ad per position, loaded, shown, its ECPM reported to the server. */
class VideoAdManager(private val activity: Activity?) {
    private val workers = HashMap<String, AdWorker>()
    private val progress = HashMap<String, (String) -> Unit>()

    /** Loads the ad of [position]; [handler] gets its load result. */
    fun preloadAd(position: String, handler: CompletionHandler? = null) {
        load(position) { handler?.complete(it) }
    }

    /** Loads the ad of the page's position, sending its progress (loaded, show, close, error) to [onProgress]. */
    fun loadAdSdk(json: JSONObject, onProgress: (String) -> Unit) {
        val position = json.optString("position")
        val worker = workers[position]
        if (worker != null && worker.isReady) {
            progress[position] = onProgress
            onProgress(status("loaded", worker.ecpm))
        } else {
            load(position, onProgress)
        }
    }

    fun showAd(json: JSONObject) {
        val position = json.optString("position")
        workers[position]?.show(activity)
    }

    private fun load(position: String, onProgress: (String) -> Unit) {
        progress[position] = onProgress
        workers[position] = newWorker(position, null, progress)
    }

    companion object {
        private val scope = CoroutineScope(Dispatchers.IO)

        fun status(status: String, ecpm: Double, msg: String? = null): String =
            JSONObject().put("status", status).put("ecpm", ecpm).putOpt("msg", msg).toString()

        /** Makes and loads the worker of the page's ad place; events go to [progress]'s entry for it, shows report the ECPM. */
        fun newWorker(place: String, container: android.view.ViewGroup?, progress: Map<String, (String) -> Unit>): AdWorker {
            lateinit var worker: AdWorker
            val send: (String, String?) -> Unit = { s, msg -> progress[place]?.invoke(status(s, worker.ecpm, msg)) }
            worker = AdWorker(AdPositionConfig.getAdPosition(place, place), container, object : IAdListener {
                override fun onAdLoaded() = send("loaded", null)
                override fun onAdFailed(msg: String?) = send("error", msg)
                override fun onAdClosed() = send("close", null)
                override fun onAdShowed() {
                    send("show", null)
                    val ecpm = worker.ecpm
                    scope.launch { ApiRepository().reportEcpm(ecpm) }
                }
            })
            worker.load()
            return worker
        }

        /** Fetches the shield switch and the ad places' positions from the server. */
        suspend fun loadAdConfig() {
            val repo = ApiRepository()
            val shield = repo.getShieldConfig()
            shield.body()?.data?.let { ChannelUtils.adShield = it.adShield }
            val config = repo.getAdConfig()
            config.body()?.data?.let { items ->
                val json = JSONObject()
                items.forEach { if (it.key != null) json.put(it.key, it.value) }
                AdPositionConfig.setCurrentPositionJson(json.toString())
            }
        }
    }
}

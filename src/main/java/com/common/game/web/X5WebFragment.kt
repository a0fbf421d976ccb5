package com.common.game.web

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.base.dsbridge.IDsbridgeCallback
import com.common.game.common.SensorsTrackUtils
import org.json.JSONObject
import unnamed.AnalyticsKeys
import wendu.dsbridgex5.DWebView
import wendu.dsbridgex5.CompletionHandler

/** Hosts a page in the DSBridge web view with [WebDsbridgeInterface] registered (arguments: url). */
open class X5WebFragment : Fragment(), IDsbridgeCallback {
    lateinit var webView: DWebView
    private var feedAdContainer: FrameLayout? = null
    private var pendingUrl: String? = null
    private var passResumePause = false
    private var pageHandlesBack = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        webView = DWebView(inflater.context).apply {
            webViewClient = WebViewClient()
            addJavascriptObject(WebDsbridgeInterface(this@X5WebFragment))
        }
        root.addView(webView)
        feedAdContainer = FrameLayout(inflater.context)
        root.addView(feedAdContainer, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        (pendingUrl ?: arguments?.getString("url"))?.let { webView.loadUrl(it) }
        return root
    }

    /** Loads [url] now, or once the web view exists. */
    fun loadUrl(url: String) {
        if (::webView.isInitialized) webView.loadUrl(url) else pendingUrl = url
    }

    /** Back goes to the page's own handler when it asked for it, else to the web history. */
    fun onBackPressed(): Boolean {
        if (!::webView.isInitialized) return false
        if (pageHandlesBack) webView.callHandler("onBackPressed")
        else if (webView.canGoBack()) webView.goBack()
        else return false
        return true
    }

    fun replayGameMusic() = webView.callHandler("replayGameMusic")

    fun pauseGameMusic() = webView.callHandler("pauseGameMusic")

    override fun onResume() {
        super.onResume()
        if (passResumePause) webView.callHandler("onResume")
    }

    override fun onPause() {
        super.onPause()
        if (passResumePause) webView.callHandler("onPause")
    }

    override fun getContextInstance(): Context? = context

    override fun getActivityInstance(): Activity? = activity

    override fun isActivityRunning() = activity?.let { isAdded && !it.isFinishing && !it.isDestroyed } ?: false

    override fun close() {
        activity?.finish()
    }

    override fun enableOnResumeOnPause(enable: Boolean) {
        passResumePause = enable
    }

    override fun enableOnBackPressed(enable: Boolean) {
        pageHandlesBack = enable
    }

    /** The bridge has already posted the game-loaded event (WebEvent 1) that MainActivity handles. */
    override fun finishCocosLaunch() {}

    /** The game's home page is now the page that events are recorded on. */
    override fun gameBegin() = SensorsTrackUtils.setCurrentPage(AnalyticsKeys.homeLabel)

    /** This app has no anti-addiction page. */
    override fun checkAntiAddictionPage(handler: CompletionHandler) = handler.complete(JSONObject().put("show", false).toString())

    override fun getFeedAdContainer(): ViewGroup? = feedAdContainer

    override fun showNoNetworkDialog() {
        AlertDialog.Builder(activity ?: return).setMessage("网络连接失败，请检查网络后重试")
            .setPositiveButton("重试") { _, _ -> reload() }.setNegativeButton("取消", null).show()
    }

    override fun reload() = webView.reload()
}

/*
 * Calls the bridge's account and ad handlers on an X5WebActivity through the same JSON entry the
 * page uses. Async answers are read from the last JavaScript evaluated on the fragment's web view.
 * setUp resets the shared Backend and builds a fresh activity. call sends a request, start adds a
 * unique callback name, and reply waits until that callback's answer appears, so each test steps
 * through a handler's callback sequence.
 */
package com.common.game.web

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.common.game.App
import com.common.game.ad.VideoAdManager
import com.common.game.utils.SpUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.xmiles.sceneadsdk.adcore.core.AdSdkCore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import wendu.dsbridgex5.DWebView

/** The bridge's account and ad handlers, called as the game page calls them. */
@RunWith(RobolectricTestRunner::class)
class AccountAdBridgeTest {
    private val backend = Backend.shared()
    private lateinit var activity: X5WebActivity
    private lateinit var page: DWebView
    /**
     * Counter behind the callback names cb1, cb2 and so on; unique names keep one call's answer
     * from matching another's.
     */
    private var cbs = 0

    @Before
    fun setUp() {
        backend.reset()
        activity = Robolectric.buildActivity(X5WebActivity::class.java).setup().get()
        // The object registered under _dsbridge is a DWebView, whose call method dispatches to the
        // named handler.
        page = shadowOf(fragment().webView).getJavascriptInterface("_dsbridge") as DWebView
    }

    private fun fragment() = activity.supportFragmentManager.fragments[0] as X5WebFragment

    /**
     * Idles the main looper and returns the first non-null value. It throws IllegalStateException
     * after ten seconds, and the 20 ms sleep lets background work advance.
     */
    private fun <T> await(f: () -> T?): T {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            f()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Wraps args as {"data": args} and adds _dscbstub only when cb is not null, since putOpt skips
     * null. It returns the data field of the handler's direct answer.
     */
    private fun call(method: String, args: String = "{}", cb: String? = null) =
        JSONObject(page.call(method, JSONObject().put("data", JSONObject(args)).putOpt("_dscbstub", cb).toString())).get("data")

    /** Starts an async call; returns the page's callback name. */
    private fun start(method: String, args: String = "{}") = "cb${++cbs}".also { call(method, args, it) }

    /** The last answer that reached callback [cb], once it contains [part]. */
    private fun reply(cb: String, part: String = ""): JSONObject = await {
        // A callback appears as window.cbN(...data);, and the text between is an object whose data
        // field is itself a JSON string, parsed again. An absent callback yields an empty string
        // and then null, so await keeps polling, as it also does while part is missing.
        shadowOf(fragment().webView).lastEvaluatedJavascript?.substringAfter("window.$cb(", "")?.substringBefore(".data);")
            ?.takeIf { it.isNotEmpty() }?.let { JSONObject(JSONObject(it).getString("data")) }?.takeIf { part in it.toString() }
    }

    @Test
    fun accounts() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // With no authorised accounts, bind answers status 0 and shows a toast; installing the
        // package alone still gives 0. With an account, the login request maps gender 男 to 1, and
        // status 1 returns the single user id Backend created.
        UMShareAPI.accounts.clear()
        assertEquals(0, reply(start("bind")).getInt("status"))
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        pm.installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        assertEquals(0, reply(start("bind")).getInt("status"))
        UMShareAPI.accounts[SHARE_MEDIA.WEIXIN] = mapOf("unionid" to "un1", "openid" to "op1", "name" to "Tom", "gender" to "男")
        val wx = reply(start("bind"))
        val login = backend.requests.last { it.path.endsWith("/weChat") }.body
        assertEquals(listOf("un1", "op1", "1"), listOf("unionId", "appOpenid", "gender").map { login[it].asString })
        assertEquals(backend.accounts.values.single()["userId"].asString, wx.getJSONObject("data").getString("userId"))
        assertEquals(1, wx.getInt("status"))

        // bindAliPay answers -1 without the app, and 0 when the ad SDK is not initialised or no
        // user is signed in. It answers 1 with a signed-in user, whose id Backend stores.
        assertEquals(false, call("isAliPayInstall"))
        assertEquals(-1, reply(start("bindAliPay")).getInt("status"))
        pm.installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        assertEquals(true, call("isAliPayInstall"))
        AdSdkCore.initialized = false
        assertEquals(0, reply(start("bindAliPay")).getInt("status"))
        assertEquals(false, call("isAliPayBind"))
        AdSdkCore.initialized = true
        AdSdkCore.signedInAliUserId = null
        assertEquals(0, reply(start("bindAliPay")).getInt("status"))
        AdSdkCore.signedInAliUserId = "2088"
        assertEquals(1, reply(start("bindAliPay")).getInt("status"))
        assertEquals("2088", backend.alipay.values.single())
        assertEquals(true, call("isAliPayBind"))
        assertEquals(true, reply(start("isAliPayBind")).getBoolean("bind"))
        // With the cached flag cleared, the answer nests one level deeper: a data string holding
        // an object with data.bind.
        SpUtils.putBoolean("is_alipay_bind", false)
        assertEquals(true, JSONObject(reply(start("isAliPayBind")).getString("data")).getJSONObject("data").getBoolean("bind"))
    }

    @Test
    fun ads() {
        // Both advertShield and isCloseAd follow adShield from the loaded config, checked for true
        // and then false.
        for (shield in listOf(true, false)) {
            backend.set("shield", """{"adShield":$shield}""")
            runBlocking { VideoAdManager.loadAdConfig() }
            assertEquals(listOf(shield, shield), listOf(call("advertShield"), call("isCloseAd")))
        }
        App.getInstance().splashEcpm = 12.5
        assertEquals(12.5, call("getSplashEcpm"))

        AdSdkCore.adFill.clear()
        // Only 20019 has fill, so preloading the banner ends in error. Showing video adds an
        // overlay labelled with that code and reports ecpm 30.0 to adStat.
        AdSdkCore.adFill["20019"] = 30.0
        reply(start("preloadAd", """{"position":"banner"}"""), "error")
        call("cacheAd", """{"position":"video"}""")
        shadowOf(Looper.getMainLooper()).idle()
        call("showAd", """{"position":"video"}""")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        assertEquals("AD 20019", (content.getChildAt(1) as TextView).text)
        assertEquals(30.0, await { backend.ecpm.firstOrNull { it.path.endsWith("/adStat") } }.body["ecpm"].asDouble, 0.0)
        // Clicking the overlay closes it. The next load answers loaded with ecpm 30.0, then show,
        // then close after the click, leaving a single child in content.
        content.getChildAt(1).performClick()
        val video = start("loadAdSdk", """{"position":"video"}""")
        assertEquals(30.0, reply(video, "loaded").getDouble("ecpm"), 0.0)
        call("showAd", """{"position":"video"}""")
        reply(video, "show")
        content.getChildAt(1).performClick()
        reply(video, "close")
        assertEquals(1, content.childCount)

        // Feed loading ends in error until 10001 has fill. Once shown, its container is visible
        // with one child, and hideAdView hides and empties it.
        reply(start("loadAdView", """{"position":"feed"}"""), "error")
        AdSdkCore.adFill["10001"] = 8.0
        val feed = start("loadAdView", """{"position":"feed"}""")
        reply(feed, "loaded")
        call("showAdView", """{"position":"feed"}""")
        reply(feed, "show")
        val box = fragment().getFeedAdContainer()!!
        assertEquals(listOf(View.VISIBLE, 1), listOf(box.visibility, box.childCount))
        call("hideAdView", """{"position":"feed"}""")
        reply(feed, "close")
        assertEquals(listOf(View.GONE, 0), listOf(box.visibility, box.childCount))
    }
}

/*
 * Calls the bridge's handlers on an X5WebActivity through the DWebView registered as _dsbridge,
 * the way the page does, and checks each answer or side effect. It covers device and environment
 * values, storage, sensors, launched pages, host callbacks, server calls, analytics and downloads.
 * sync returns a handler's direct answer. async adds a unique callback name and polls the main
 * looper until the page's callback runs with it. Every test starts from a reset Backend and a new
 * activity built in setUp.
 */
package com.common.game.web

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import backend.Backend
import com.base.channel.ChannelConfig
import com.base.channel.ChannelUtils
import com.base.net.ApiUrls
import com.base.net.HostConfig
import com.base.util.DeviceLevelUtils
import com.base.util.EnvUtil
import com.base.util.PheadUtils
import com.base.util.getAndroidId
import com.blankj.utilcode.util.BarUtils
import com.common.game.common.SensorsTrackUtils
import com.google.gson.Gson
import com.common.daoliang.dialog.DLRecommendDownloadDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener
import com.xmiles.sceneadsdk.adcore.core.AdSdkCore
import com.xmiles.sceneadsdk.base.beans.ali.AliLoginResult
import com.xmiles.sceneadsdk.base.beans.ali.IAliCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import unnamed.MainEvent
import wendu.dsbridgex5.DWebView
import java.io.File

/** The bridge's handlers, called as the game page calls them: through the web view's `_dsbridge` entry. */
@RunWith(RobolectricTestRunner::class)
class WebDsbridgeInterfaceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: X5WebActivity
    private lateinit var page: DWebView
    private var cbs = 0

    @Before
    fun setUp() {
        Backend.shared().reset()
        activity = Robolectric.buildActivity(X5WebActivity::class.java).setup().get()
        page = shadowOf(fragment().webView).getJavascriptInterface("_dsbridge") as DWebView
    }

    /**
     * The X5WebFragment sits at index 0; pass another activity to read that activity's fragment.
     */
    private fun fragment(a: X5WebActivity = activity) = a.supportFragmentManager.fragments[0] as X5WebFragment

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles the main looper each turn and returns the first non-null result. It throws
     * IllegalStateException after ten seconds.
     */
    private fun <T> await(f: () -> T?): T {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            idle()
            f()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Builds a JSONObject from key-value pairs, e.g. json("key" to "k1") gives {"key":"k1"}.
     */
    private fun json(vararg kv: Pair<String, Any>) = JSONObject(mapOf(*kv))

    /**
     * Empty when nothing has been evaluated, so regex and contains checks still work.
     */
    private fun js() = shadowOf(fragment().webView).lastEvaluatedJavascript ?: ""

    /** A sync call: the data the page gets back. */
    private fun sync(method: String, args: JSONObject = JSONObject()) =
        JSONObject(page.call(method, json("data" to args).toString())).get("data")

    /** An async call: the data that reaches the page's callback when the call completes. */
    private fun async(method: String, args: JSONObject = JSONObject()): Any {
        // Each call gets its own name, cb1, cb2 and so on, so the regex matches only this call's
        // answer.
        val cb = "cb${++cbs}"
        page.call(method, json("data" to args, "_dscbstub" to cb).toString())
        // Captures the argument in window.cbN(...data);delete. Its data field may be a JSON
        // string, which callers parse again.
        val text = await { Regex("""window\.$cb\((.*)\.data\);delete""").find(js())?.groupValues?.get(1) }
        return JSONObject(text).get("data")
    }

    /**
     * Waits until an activity start is recorded; each call takes the next intent.
     */
    private fun started(): Intent = await { shadowOf(app).nextStartedActivity }

    /**
     * Builds the activity class named by the intent's component, passing that intent so extras
     * such as the title reach it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <A : android.app.Activity> open(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    private fun loaded(a: X5WebActivity) = shadowOf(fragment(a).webView).lastLoadedUrl

    @Test
    fun deviceAndEnvInfo() {
        assertEquals(HostConfig.getHost(), sync("getHost"))
        assertEquals(Gson().toJson(PheadUtils.getPhead()), sync("getPheadString"))
        // The sync answer is a JSON string with a non-empty state, and the async form must return
        // the same string.
        val net = sync("getNetworkState") as String
        assertTrue(JSONObject(net).getString("state").isNotEmpty())
        assertEquals(net, async("getNetworkState"))
        // Without the notch feature, both notch handlers answer 0.
        assertEquals(0, sync("getNotchHeight"))
        assertEquals(0, sync("notchHeight"))
        assertEquals(BarUtils.getStatusBarHeight(), sync("getStatusBarHeight"))
        assertEquals(getAndroidId(app), sync("getPhoneId"))
        assertEquals(DeviceLevelUtils.getUserType(app), sync("getEightUserType"))
        // isTest and isDebug read these flags at call time: true while they are set, false after
        // they are cleared.
        EnvUtil.packageTest = true
        ChannelConfig.debugEnabled = true
        ChannelUtils.userCityName = "杭州"
        assertEquals(true, sync("isTest"))
        assertEquals(true, sync("isDebug"))
        assertEquals("杭州", sync("getUserCityName"))
        EnvUtil.packageTest = false
        ChannelConfig.debugEnabled = false
        assertEquals(false, sync("isTest"))
        assertEquals(false, sync("isDebug"))
        assertEquals("""{"launchStatus":true}""", async("getLaunchStatus"))
    }

    @Test
    fun storageAndClipboard() {
        // A value saved through either key pair comes back by the same key, and setItem answers
        // true.
        sync("saveSpData", json("key" to "k1", "value" to "v1"))
        assertEquals("v1", sync("getSpData", json("key" to "k1")))
        assertEquals(true, sync("setItem", json("key" to "k2", "value" to "v2")))
        assertEquals("v2", sync("getItem", json("key" to "k2")))
        sync("copyToClipboard", json("content" to "复制的"))
        assertEquals("复制的", sync("getClipboardText"))
    }

    @Test
    fun motion() {
        val sm = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // All three sensor types are registered so the accelerometer can find them.
        val sensors = listOf(Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE)
            .map { ShadowSensor.newInstance(it).also(sm::addSensor) }
        // Enabling adds one listener; controlAccelerometer with no isEnable removes it.
        sync("controlAccelerometer", json("isEnable" to true))
        assertEquals(1, sm.listeners.size)
        sensors.forEachIndexed { i, s ->
            sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, floatArrayOf(i + 1f, 0f, 0f)).build())
        }
        // Sensor i gets (i + 1, 0, 0): linear, then accelerometer, then gyroscope in degrees, so 3
        // rad shows as about 171.887.
        assertEquals("[1.0, 0.0, 0.0, 2.0, 0.0, 0.0, ${Math.toDegrees(3.0).toFloat()}, 0.0, 0.0]", sync("getDeviceMotionValue"))
        sync("controlAccelerometer")
        assertTrue(sm.listeners.isEmpty())
    }

    @Test
    fun pages() {
        // Each launch handler starts an activity, and open builds it so its loaded URL and title
        // can be checked.
        sync("launchH5Page", json("title" to "活动", "url" to "http://x/h5"))
        val h5 = open<X5WebActivity>(started())
        assertEquals("活动", h5.title)
        assertEquals("http://x/h5", loaded(h5))
        sync("launchPolicyPage")
        assertEquals(ApiUrls.policyUrl(), loaded(open<PolicyActivity>(started())))
        sync("launchAgreementPage")
        assertEquals(ApiUrls.agreementUrl(), loaded(open<AgreementActivity>(started())))
        sync("launchFeedbackPage")
        val feedback = open<FeedbackActivity>(started())
        // The feedback screen's form is the first child of the content view: two fields, then the
        // send button.
        val form = feedback.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText("太难了")
        (form.getChildAt(1) as EditText).setText("qq 123")
        (form.getChildAt(2) as Button).performClick()
        val sent = await { Backend.shared().feedback.firstOrNull() }
        assertEquals("太难了", sent.get("content").asString)
        assertEquals("qq 123", sent.get("contact").asString)
        // takeIf turns false into null, so await keeps polling until the activity finishes.
        await { feedback.isFinishing.takeIf { it } }
        sync("launchSdkSettingPage")
        assertEquals("setting", started().getStringExtra("page"))
        // taskId 7 is passed on as the page extra promote:7.
        sync("launchPromoteLinkPage", json("taskId" to 7))
        assertEquals("promote:7", started().getStringExtra("page"))
        sync("showAppDownloadTask")
        // The as? cast yields null while another dialog is latest, so await keeps waiting.
        assertTrue(await { ShadowDialog.getLatestDialog() as? DLRecommendDownloadDialog }.isShowing)
    }

    @Test
    fun hostCallbacks() {
        sync("toast", json("text" to "你好"))
        idle()
        assertEquals("你好", ShadowToast.getTextOfLatestToast())
        var loaded: MainEvent? = null
        val sub = object {
            @Subscribe
            fun on(e: MainEvent) {
                loaded = e
            }
        }
        // The subscriber is registered only around the call, so the event with what = 1 must be
        // delivered during it. Default posting mode does this on the posting thread.
        EventBus.getDefault().register(sub)
        sync("finishCocosLaunch", json("a" to 1))
        EventBus.getDefault().unregister(sub)
        assertEquals(1, loaded!!.what)
        sync("gameBegin")
        assertEquals("首页", SensorsTrackUtils.currentPage)
        // The anti-addiction check answers show false.
        assertEquals("""{"show":false}""", async("checkAntiAddictionPage"))
        val web = shadowOf(fragment().webView)
        sync("reload")
        idle()
        assertEquals(1, web.reloadInvocations)
        // Confirming the no-network dialog reloads again, so reloads go from 1 to 2.
        sync("showNoNetworkDialog")
        idle()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(2, web.reloadInvocations)
        // Back answers false when the page cannot go back and back handling is off. Once the page
        // can go back, back steps the web view back.
        assertEquals(false, fragment().onBackPressed())
        web.setCanGoBack(true)
        assertEquals(true, fragment().onBackPressed())
        assertEquals(1, web.goBackInvocations)
        // With back handling enabled, the fragment consumes back and passes onBackPressed to the
        // page's JavaScript; enableOnResumeOnPause does the same for pause.
        sync("enableOnBackpressed", json("enable" to true))
        assertEquals(true, fragment().onBackPressed())
        idle()
        assertTrue("onBackPressed" in js())
        sync("enableOnResumeOnPause", json("enable" to true))
        fragment().onPause()
        idle()
        assertTrue("\"onPause\"" in js())
        // Signing in through the SDK makes isAliPayBind true, and logout clears it.
        AdSdkCore.init(app)
        AdSdkCore.signedInAliUserId = "2088"
        AdSdkCore.aliLogin(null, object : IAliCallback {
            override fun onLoginSuccessful(r: AliLoginResult?) {}

            override fun onLoginFailure(msg: String?) {}
        })
        idle()
        assertEquals(true, sync("isAliPayBind"))
        sync("logout")
        idle()
        assertEquals(false, sync("isAliPayBind"))
        sync("close")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun serverCalls() {
        // getSystemConfig answers with Backend's conf array as data, the same with or without
        // params.
        val conf = JSONObject(async("getSystemConfig", json("params" to org.json.JSONArray().put("k"))) as String)
        assertEquals(Backend.shared().data["conf"].toString(), conf.getJSONArray("data").toString())
        assertEquals(conf.toString(), JSONObject(async("getSystemConfig", json()) as String).toString())
        Backend.shared().set("filter", """{"isAudit":true,"city":"成都"}""")
        assertEquals("""{"isAudit":true,"city":"成都"}""", async("getCommonFilter", json("type" to 2)))
        // close true records push status 0 under the device's Android ID.
        sync("configPush", json("close" to true))
        assertEquals(0, await { Backend.shared().pushStatus[getAndroidId(app)] })
    }

    @Test
    fun analytics() {
        // Vector is synchronized, since tracked events may be added on another thread while await
        // polls.
        val events = java.util.Vector<JSONObject>()
        SensorsDataAPI.sharedInstance().addEventListener(object : SAEventListener {
            override fun trackEvent(e: JSONObject) {
                events.add(e)
            }

            override fun login() = Unit
            override fun logout() = Unit
            override fun identify() = Unit
            override fun resetAnonymousId() = Unit
        })
        sync("track", json("eventType" to "level_up", "properties" to JSONObject().put("level", 3)))
        val e = await { events.firstOrNull { it.optString("event") == "level_up" } }
        assertEquals(3, e.getJSONObject("properties").getInt("level"))
        // triggerBehavior passes code and value on to the ad SDK as a pair.
        sync("triggerBehavior", json("code" to 5, "value" to "v"))
        assertEquals(5 to "v", AdSdkCore.behaviors.last())
    }

    @Test
    fun downloadApp() {
        // A served file downloads with status 1 and the same bytes at the returned path; an
        // unknown URL gives status 0.
        val url = HostConfig.getHost() + "/files/x.apk"
        val answer = JSONObject(async("downloadApp", json("url" to url)) as String)
        assertEquals(1, answer.getInt("status"))
        assertTrue(File(Backend.shared().dir, "x.apk").readBytes().contentEquals(File(answer.getString("path")).readBytes()))
        assertEquals(0, JSONObject(async("downloadApp", json("url" to "$url.none")) as String).getInt("status"))
    }
}

/*
 * Tests MainActivity's launch flow under Robolectric against the shared Backend. It covers consent
 * on first launch, the start view and splash ad, which page URL loads, music commands sent to the
 * page, back handling with the install offer, the debug dialog and vendor push. Each test launches
 * through launch(), which records every controller so close() can tear them down and reset the
 * static flags that tests change. Waits poll the main looper until a condition holds.
 */
package com.common.game.ui.activity

import android.app.NotificationManager
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import backend.Backend
import com.base.channel.ChannelConfig
import com.base.channel.ChannelUtils
import com.base.net.ApiUrls
import com.base.net.HostConfig
import com.common.game.App
import com.common.game.R
import com.common.game.ui.dialog.DMDialog
import com.common.game.ui.widget.StartView
import com.common.game.utils.SpUtils
import com.huawei.android.hms.agent.HMSAgent
import com.xmiles.sceneadsdk.SdkPageActivity
import com.xmiles.sceneadsdk.adcore.core.AdSdkCore
import com.xmiles.sceneadsdk.adcore.core.ScreenUtils
import com.xmiles.sceneadsdk.gdtcore.apk.GdtApkUtils
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import unnamed.AdPositionConfig
import unnamed.LaunchTimeRecorder
import unnamed.MainEvent
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so the shared Backend is reset before that test's
     * launches.
     */
    private val backend = Backend.shared().apply { reset() }
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller built by launch(); close() destroys them so activities do not outlive their
     * test.
     */
    private val made = ArrayList<ActivityController<MainActivity>>()
    /**
     * The query string is removed so URLs with different parameters still match through
     * startsWith.
     */
    private val gameUrl = ApiUrls.gameUrl().substringBefore('?')

    @After
    fun close() {
        made.forEach { it.pause().stop().destroy() }
        AdSdkCore.adFill.clear()
        ChannelConfig.debugEnabled = false
        ChannelUtils.isAuditMode = false
        ScreenUtils.needLogout = false
        // Restores the host from the app.host system property, undoing tests that point it at an
        // unreachable address.
        HostConfig.host = System.getProperty("app.host")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Polls for up to ten seconds, idling the main looper and sleeping 10 ms each turn. It then
     * asserts the condition, so a timeout fails the test.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) idle().also { Thread.sleep(10) }
        assertTrue(cond())
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?
    private fun url(a: MainActivity): String? = shadowOf(a.mGameFragment.webView).lastLoadedUrl
    private fun startView(a: MainActivity): StartView = a.findViewById(R.id.sv_main_start)

    /** A later launch (consent given before) up to its page; else the first. */
    private fun launch(consent: Boolean = true): MainActivity {
        // The consent flag is committed synchronously before the activity is built, so no consent
        // dialog appears. Without consent, launch returns right after setup so the caller can
        // answer the dialog.
        if (consent) app.getSharedPreferences("channel", 0).edit().putBoolean("policy_agreed", true).commit()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        made += c
        if (consent) waitFor { url(c.get()) != null }
        return c.get()
    }

    @Test
    fun firstLaunchConsentThenLaterLaunchWithSplashAd() {
        var a = launch(consent = false)
        val consent = dialog()!!
        assertTrue(consent.isShowing)
        consent.getButton(BUTTON_POSITIVE).performClick()
        waitFor { url(a) != null }
        // The loaded URL starts with the query-less game URL, and that URL is https.
        assertTrue(url(a)!!.startsWith(gameUrl) && gameUrl.startsWith("https://"))
        assertTrue(ChannelUtils.isCheckPolicy() && LaunchTimeRecorder.attributionStartTime > 0 && LaunchTimeRecorder.auditStartTime > 0)
        assertEquals(View.VISIBLE, startView(a).visibility)
        assertFalse(backend.requests.any { it.path.endsWith("/update") })
        // Two seconds of looper time hide the start view and then open a dialog other than the
        // consent one; the test keeps it as the update dialog.
        idleFor(2000)
        assertEquals(View.GONE, startView(a).visibility)
        waitFor { dialog() !== consent }
        val update = dialog()
        // Only the last path segment is compared, so the host and prefix do not matter.
        val paths = backend.requests.map { it.path.substringAfterLast('/') }
        assertTrue(paths.containsAll(listOf("setDeviceInfo", "common_filter", "confList", "update")))
        assertNotNull(a.getSystemService(NotificationManager::class.java).getNotificationChannel("1000"))
        assertTrue(SpUtils.getLong("app_start_time") > 0 && SpUtils.getLong("app_first_start_time") > 0)

        // Filling the splash position at 30.0 before the later launch is the value getSplashEcpm
        // reports back.
        AdSdkCore.adFill[AdPositionConfig.splashPositionCode] = 30.0
        a = launch()
        assertFalse(ChannelUtils.isCheckPolicy())
        assertEquals(View.VISIBLE, startView(a).visibility)
        assertEquals(30.0, App.getInstance().getSplashEcpm(), 0.0)
        // The second update check answers version code 1. The latest dialog is still the first
        // launch's object afterwards, so that answer opens no new dialog.
        backend.set("version", """{"versionCode":1,"versionName":"1.0.0"}""")
        startView(a).getChildAt(1).performClick()
        assertEquals(View.GONE, startView(a).visibility)
        waitFor { backend.requests.count { it.path.endsWith("/update") } == 2 }
        // The sleep lets the update answer's thread finish before the final idle runs what it
        // posted.
        Thread.sleep(300)
        idle()
        assertSame(update, dialog())
    }

    @Test
    fun pageFollowsFilterAndNetwork() {
        // The filter answer decides the page: audit mode loads the audit URL and stores the city.
        // An inactive network still loads the game URL. When the served page equals the bundled
        // asset, or the host cannot be reached, the local asset URL loads.
        backend.set("filter", """{"isAudit":true,"city":"杭州"}""")
        assertEquals(ApiUrls.auditUrl(), url(launch()))
        assertEquals("杭州", ChannelUtils.getUserCityName())
        backend.reset()
        assertTrue(url(launch())!!.startsWith(gameUrl))
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        assertTrue(url(launch())!!.startsWith(gameUrl))
        backend.page = app.assets.open("web/index.html").readBytes()
        assertEquals(LOCAL, url(launch()))
        // Nothing listens on loopback port 1, so requests to this host fail.
        HostConfig.host = "http://127.0.0.1:1"
        assertEquals(LOCAL, url(launch()))
    }

    @Test
    fun musicWaitsForStartViewAndResume() {
        AdSdkCore.adFill[AdPositionConfig.splashPositionCode] = 1.0
        val a = launch()
        val js = { shadowOf(a.mGameFragment.webView).lastEvaluatedJavascript ?: "" }
        // Event 1 is posted, then the activity is paused before the start view is dismissed. No
        // replay command reaches the page within 600 ms until resume, and event 3 then sends the
        // pause command.
        EventBus.getDefault().post(MainEvent(1))
        made.last().pause()
        startView(a).getChildAt(1).performClick()
        idleFor(600)
        assertFalse(js().contains("replayGameMusic"))
        made.last().resume()
        idle()
        assertTrue(js().contains("replayGameMusic"))
        EventBus.getDefault().post(MainEvent(3))
        idleFor(200)
        assertTrue(js().contains("pauseGameMusic"))
    }

    @Test
    fun backToForegroundShowsStartViewAndAdAgain() {
        AdSdkCore.adFill[AdPositionConfig.splashPositionCode] = 1.0
        val a = launch()
        startView(a).getChildAt(1).performClick()
        assertEquals(View.GONE, startView(a).visibility)
        // A full pause, stop, start and resume cycle shows the start view again with both of its
        // children.
        made.last().pause().stop().start().resume()
        idle()
        assertEquals(View.VISIBLE, startView(a).visibility)
        assertEquals(2, startView(a).childCount)
    }

    @Test
    fun backGoesToPageThenExitOffersInstallOncePerDay() {
        backend.set("version", "{}")
        val a = launch()
        // While the page can go back, back steps the web view back once instead of leaving.
        shadowOf(a.mGameFragment.webView).setCanGoBack(true)
        a.onBackPressed()
        assertEquals(1, shadowOf(a.mGameFragment.webView).goBackInvocations)
        shadowOf(a.mGameFragment.webView).setCanGoBack(false)
        // An apk file in the download directory makes exit offer an install dialog, the platform
        // AlertDialog rather than the appcompat one. The activity stays open until the negative
        // button is pressed.
        File(GdtApkUtils.apkDir.apply { mkdirs() }, "ad.apk").writeText("apk")
        a.onBackPressed()
        assertFalse(a.isFinishing)
        val install = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        install.getButton(BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(a.isFinishing)
        // A second exit shows no new dialog. Neither does a third, with the stored show time reset
        // to 0 but audit mode on.
        val b = launch()
        b.finish()
        assertTrue(b.isFinishing && ShadowDialog.getLatestDialog() === install)
        SpUtils.putLong("sp_show_gdt_install_dialog_time", 0)
        val c = launch()
        ChannelUtils.isAuditMode = true
        c.finish()
        assertTrue(c.isFinishing && ShadowDialog.getLatestDialog() === install)
    }

    @Test
    fun debugLongClickOpensDMDialog() {
        ChannelConfig.debugEnabled = true
        val a = launch()
        val debug = a.findViewById<View>(R.id.tv_debug_mode)
        // Long click opens the debug dialog: positive starts SdkPageActivity, and negative
        // disables the debug view.
        assertTrue(debug.performLongClick())
        (dialog() as DMDialog).getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(SdkPageActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        debug.performLongClick()
        (dialog() as DMDialog).getButton(BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(debug.isEnabled)
    }

    @Test
    fun huaweiPushOnlyOnHuaweiAndAccountChecks() {
        // The policy check count is static, so it is read before launch and compared relative to
        // that value.
        val checks = ScreenUtils.policyChecks
        launch()
        assertEquals(null, HMSAgent.connectedBy)
        assertEquals(false, ScreenUtils.signatureValid)
        assertEquals(checks + 1, ScreenUtils.policyChecks)
        // With that manufacturer and needLogout set, push connects with the launched activity and
        // the policy check count does not grow.
        ShadowBuild.setManufacturer("HUAWEI")
        ScreenUtils.needLogout = true
        assertEquals(launch(), HMSAgent.connectedBy)
        assertEquals(checks + 1, ScreenUtils.policyChecks)
    }

    private companion object {
        const val LOCAL = "file:///android_asset/web/index.html"
    }
}

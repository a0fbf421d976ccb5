/*
 * Robolectric tests of the recommend-download dialog against the shared test backend. One test
 * checks a row's texts, icon loading, closing and the empty-list view. The other walks a row's
 * button through a denied click, a failed download, a retry, install and open. until polls the
 * main looper because network answers come back from other threads.
 */
package com.common.daoliang

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.common.daoliang.common.DLEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DLSdkTest {
    class Host : AppCompatActivity()

    /**
     * JUnit makes a new instance for each test, so reset runs before each test.
     */
    private val backend = Backend.shared().apply { reset() }
    /**
     * setup takes the host activity through create, start and resume so it can show dialogs.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()

    /** Runs main-thread work until [done], giving the network threads time. */
    private fun until(done: () -> Boolean) {
        // Gives up after 10 seconds with "timed out"; each turn sleeps 20 ms, then runs pending
        // main-thread tasks.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun open(): Dialog {
        DLSdk.showRecommendDownloadDialog(host)
        // The dialog is taken as the most recent one Robolectric recorded.
        return ShadowDialog.getLatestDialog()
    }

    /** The first row, laid out. */
    private fun Dialog.row(): View? = findViewById<RecyclerView>(R.id.rv_recommend_list).run {
        // The list has no window to size it here, so it is measured and laid out at 600 by 800 to
        // bind rows. A null result means no item at position 0.
        measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 600, 800)
        findViewHolderForAdapterPosition(0)?.itemView
    }

    private fun Dialog.text(id: Int) = row()?.findViewById<TextView>(id)?.text?.toString()

    /**
     * The !! makes the test fail with an exception when no row is bound.
     */
    private fun Dialog.click() = row()!!.findViewById<View>(R.id.iv_download_apk).performClick()

    @Test
    fun listFromServerEmptyViewAndClose() {
        val d = open()
        // A non-null button label means the list has arrived and its first row is bound.
        until { d.text(R.id.iv_download_apk) != null }
        assertEquals(listOf("Demo app", "A small demo", "马上下载"), listOf(R.id.tv_title, R.id.tv_subtitle, R.id.iv_download_apk).map { d.text(it) })
        assertEquals(View.INVISIBLE, d.findViewById<View>(R.id.iv_empty_list).visibility)
        // The icon loads after the text, so the test waits for it separately.
        until { d.row()?.findViewById<ImageView>(R.id.iv_icon)?.drawable != null }
        assertTrue(backend.requests.any { it.path == "/files/icon.png" })
        d.findViewById<View>(R.id.close_btn).performClick()
        assertFalse(d.isShowing)
        // Closing also unregisters the dialog from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(d))

        // Second round: the server now answers with an empty list.
        backend.set("apps", """{"recommendAppVoList":[]}""")
        val e = open()
        // Two index requests mean the second dialog has asked. The sleep and idle that follow give
        // its answer time to reach the view.
        until { backend.requests.count { it.path.endsWith("/index") } == 2 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, e.findViewById<View>(R.id.iv_empty_list).visibility)
        assertEquals(null, e.row())
    }

    @Test
    fun rowClickDownloadsInstallsAndOpens() {
        val d = open()
        until { d.text(R.id.iv_download_apk) != null }
        // Storage permissions are not granted yet, so the click leaves the label at 马上下载.
        d.click()
        assertEquals("马上下载", d.text(R.id.iv_download_apk))

        shadowOf(host.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // The first download is made to fail, so the label returns to 马上下载.
        backend.failing.add("/files/x.apk")
        d.click()
        assertEquals("下载中", d.text(R.id.iv_download_apk))
        until { d.text(R.id.iv_download_apk) == "马上下载" }
        backend.failing.clear()
        d.click()
        until { d.text(R.id.iv_download_apk) == "安装" }
        // The backend's download count at 1 should read 2: the failed try plus the retry.
        assertEquals(2, backend.downloads[1])
        d.click()
        // The install click starts a view intent whose content URI reads back the file the backend
        // served.
        val install = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals(File(backend.dir, "x.apk").readText(), host.contentResolver.openInputStream(install.data!!)!!.reader().readText())

        // Registers a launcher activity for the demo package so it appears installed.
        val app = ComponentName("com.example.demo", "com.example.demo.Main")
        shadowOf(host.packageManager).run {
            addActivityIfNotPresent(app)
            addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // After DLEvent(1) is posted and the looper idles, the row's label should read 打开, and
        // clicking it starts the demo's launcher activity.
        EventBus.getDefault().post(DLEvent(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("打开", d.text(R.id.iv_download_apk))
        d.click()
        assertEquals(app, shadowOf(host).nextStartedActivity.component)
    }
}

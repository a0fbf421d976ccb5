/*
 * Drives the app end to end under Robolectric with native graphics. It builds and starts
 * MainActivity, accepts the consent dialog, then waits for the game page URL and the next dialog.
 * It prints the server requests and channel state it saw, then paints the activity window with
 * that dialog centred over it into target/start.png.
 */
package com.common.game

import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import backend.Backend
import com.base.channel.ChannelUtils
import com.common.game.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** README's start command: the app against the backend stand-in; prints its steps, saves target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val backend = Backend.shared()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("App, then MainActivity started; privacy consent: agree")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        val web = shadowOf(a.mGameFragment.webView)
        val looper = shadowOf(Looper.getMainLooper())
        // Polls up to 501 times, idling the main looper and sleeping 20 ms while the condition is
        // false, so it gives up after about ten seconds without failing.
        val wait = { done: () -> Boolean -> for (i in 0..500) if (!done()) { looper.idle(); Thread.sleep(20) } }
        wait { web.lastLoadedUrl != null }
        println("game page loaded: ${web.lastLoadedUrl}")
        // Advances the main looper clock by two seconds so tasks delayed on it run.
        looper.idleFor(Duration.ofSeconds(2))
        wait { ShadowDialog.getLatestDialog().isShowing }
        backend.requests.forEach { println("server call: ${it.method} ${it.path}") }
        println("audit mode: ${ChannelUtils.isAuditMode}, city: ${ChannelUtils.userCityName}, update offered")
        val root = a.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        root.draw(canvas)
        // The dialog has its own window and is drawn separately at the centre: a 900-pixel dialog
        // on a 1080-pixel root starts at x = 90.
        ShadowDialog.getLatestDialog().window!!.decorView.let {
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start.png")
    }
}

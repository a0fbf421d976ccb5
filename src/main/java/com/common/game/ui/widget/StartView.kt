package com.common.game.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.common.game.App
import com.common.game.R
import com.xmiles.sceneadsdk.adcore.ad.AdWorker
import com.xmiles.sceneadsdk.adcore.ad.IAdListener
import unnamed.AdPositionConfig

/** The start view: covers the game while it loads, with a rolling logo and the splash ad. */
class StartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** True until the first splash ad: it then uses the new user's position. */
    var isFirstInto = false
    private var callback: FinishStartViewCallback? = null
    private val logo = ImageView(context).apply { setImageResource(R.mipmap.ic_launcher) }
    private var roll: ObjectAnimator? = null

    init {
        setBackgroundColor(Color.WHITE)
        isClickable = true
        addView(logo, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setFinishStartViewCallback(callback: FinishStartViewCallback) {
        this.callback = callback
    }

    /**
     * Loads the splash ad and shows it here; the game page starts loading behind it. The start
     * view finishes when the ad closes or fails.
     */
    fun loadAd(activity: Activity) {
        val position = AdPositionConfig.getAdPosition("splash",
            if (isFirstInto) AdPositionConfig.newUserSplashPositionCode else AdPositionConfig.splashPositionCode)
        lateinit var worker: AdWorker
        worker = AdWorker(position, this, object : IAdListener {
            override fun onAdLoaded() {
                App.getInstance().splashEcpm = worker.ecpm
                callback?.onAdLoaded()
                callback?.startLoadPage()
                worker.show(activity)
            }

            override fun onAdFailed(msg: String?) {
                callback?.startLoadPage()
                callback?.finishStartView()
            }

            override fun onAdClosed() {
                callback?.finishStartView()
            }
        })
        worker.load()
    }

    fun startRollAnimation() {
        roll?.cancel()
        roll = ObjectAnimator.ofFloat(logo, "rotation", 0f, 360f).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stopRollAnimation() {
        roll?.cancel()
        roll = null
    }

    /** What the start view tells its host. */
    interface FinishStartViewCallback {
        fun finishStartView()
        fun startLoadPage()
        fun onAdLoaded()
    }
}

/*
 * Detects whether the screen has a notch or display cutout and estimates its size in pixels.
 * hasNotch first tries vendor-specific probes, which use reflection, a system property and a
 * system feature flag. It then falls back to the platform DisplayCutout from the window insets on
 * API 28 and later, and the first probe that returns true skips the rest. getNotchHeight prefers
 * the platform cutout's safe insets and otherwise takes values from the vendor probes in a fixed
 * order. getStatusBarHeight separately caches the status bar height after its first successful
 * call.
 */
package com.common.game.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.Window
import android.view.WindowInsets
import com.base.util.DensityUtil
import com.gyf.immersionbar.ImmersionBar
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import java.lang.reflect.InvocationTargetException

/**
 * 屏幕刘海的兼容参考
 */
object NotchUtils {
    /**小米*/
    const val MIUI_NOTCH_PROP = "ro.miui.notch"

    /**华为*/
    const val HUAWEI_NOTCH_UTIL = "com.huawei.android.util.HwNotchSizeUtil"
    const val FT_FEATURE_CLASS = "android.util.FtFeature"
    const val OPPO_NOTCH_FEATURE = "com.oppo.feature.screen.heteromorphism"
    const val SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties"
    /**
     * @return 返回判断是否有刘海屏
     */
    fun hasNotch(activity: Activity?): Boolean {
        // The vendor probes run before the cutout check, so a vendor probe can report a notch even
        // when the insets hold no cutout.
        return if (activity != null) {
            isMiuiNotch(activity) ||
                    isHuaweiNotch(activity) ||
                    isOppoNotch(activity) ||
                    isFtNotch(activity) ||
                    hasCutoutActivity(
                        activity
                    )
        } else {
            false
        }
    }

    /**
     * @return 返回是否有刘海屏
     */
    fun hasNotch(view: View?): Boolean {
        // Uses the same order as the Activity overload but reads the insets from the view itself.
        return if (view != null) {
            isMiuiNotch(
                view.context
            ) || isHuaweiNotch(
                view.context
            ) || isOppoNotch(
                view.context
            ) || isFtNotch(
                view.context
            ) || hasCutoutView(
                view
            )
        } else {
            false
        }
    }
    /**
     * @return 是否有
     */
    private fun hasCutoutView(view: View): Boolean {
        val cutout = getCutoutView(
            view
        )
        return cutout != null
    }

    /**
     * @return 是否有
     */
    private fun hasCutoutActivity(activity: Activity?): Boolean {
        val cutout = getCutout(activity)
        return cutout != null
    }

    private fun getCutout(activity: Activity?): DisplayCutout? {
        // Returns null before API 28 or when the window or its insets are not yet available, so
        // hasCutoutActivity then reports no cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity != null) {
            val window: Window? = activity.window
            if (window != null) {
                val rootWindowInsets: WindowInsets? = window.decorView.rootWindowInsets
                if (rootWindowInsets != null) {
                    return rootWindowInsets.displayCutout
                }
            }
        }
        return null
    }

    private fun getCutoutView(view: View?): DisplayCutout? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && view != null) {
            // A view with no root insets yields null here instead of a cutout.
            view.rootWindowInsets?.displayCutout
        } else null
    }

    /**
     * 是否是小米刘海屏
     */
    private fun isMiuiNotch(context: Context): Boolean {
        var ret = 0
        // Only devices whose manufacturer string matches exactly are probed; on all others ret
        // stays 0 and the method returns false.
        if ("Xiaomi" == Build.MANUFACTURER) {
            try {
                val classLoader = context.classLoader
                // Reads the system property by reflection on the SystemProperties class, with 0 as
                // the default, and only a value of exactly 1 counts as a notch.
                val aClass = classLoader.loadClass(SYSTEM_PROPERTIES_CLASS)
                val method = aClass.getMethod("getInt", String::class.java,
                    Int::class.javaPrimitiveType)
                ret = method.invoke(aClass, MIUI_NOTCH_PROP, 0) as Int
            } catch (ignore: NoSuchMethodException) {
            } catch (ignore: IllegalAccessException) {
            } catch (ignore: InvocationTargetException) {
            } catch (ignore: ClassNotFoundException) {
            }
        }
        return ret == 1
    }

    /**
     * 是否是华为刘海屏
     */
    private fun isHuaweiNotch(context: Context): Boolean {
        var ret = false
        try {
            val classLoader = context.classLoader
            val notchSizeUtil = classLoader.loadClass(HUAWEI_NOTCH_UTIL)
            val method = notchSizeUtil.getMethod("hasNotchInScreen")
            // On devices without this class, loadClass throws and the catch leaves ret false.
            ret = method.invoke(notchSizeUtil) as Boolean
        } catch (ignore: Exception) {
        }
        return ret
    }

    /**
     * 是否是FtFeature刘海屏
     */
    private fun isFtNotch(context: Context): Boolean {
        var ret = false
        try {
            val classLoader = context.classLoader
            val ftFeature = classLoader.loadClass(FT_FEATURE_CLASS)
            val method = ftFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            // Any failure, including the class being absent or the call throwing, is swallowed and
            // yields false.
            ret = method.invoke(ftFeature, 0x00000020) as Boolean
        } catch (ignore: Exception) {
        }
        return ret
    }

    /**
     * 是否是Oppo刘海屏
     */
    private fun isOppoNotch(context: Context): Boolean {
        var ret = false
        try {
            // Returns true only when the package manager declares this exact feature name.
            ret = context.packageManager.hasSystemFeature(OPPO_NOTCH_FEATURE)
        } catch (ignore: Exception) {
        }
        return ret
    }

    /**
     * 获取刘海高度
     */
    fun getNotchHeight(activity: Activity): Int {
        val statusBarHeight = ImmersionBar.getStatusBarHeight(activity)
        val cutout = getCutout(activity)
        // In portrait the notch height is the top safe inset. In landscape the left inset is used
        // unless it is 0, then the right; for example, left 0 and right 88 returns 88.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cutout != null) {
            return if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                cutout.safeInsetTop
            } else {
                if (cutout.safeInsetLeft == 0) {
                    cutout.safeInsetRight
                } else {
                    cutout.safeInsetLeft
                }
            }
        }
        // Runs before API 28 or when there is no cutout: each matching probe overwrites
        // notchHeight, so the last match in the order below wins, and no match returns 0.
        val context: Context = activity
        var notchHeight = 0
        if (isMiuiNotch(context)) {
            notchHeight = getNotchHeightDimen(context)
        }
        if (isHuaweiNotch(context)) {
            val heightAndWidth = getHuaweiNotchSize(context)
            // Index 1 of the reflected size is used; if reflection failed, the default pair of
            // zeros gives 0.
            notchHeight = heightAndWidth[1]
        }
        if (isFtNotch(context)) {
            val ftHeight = DensityUtil.dp2px(context, 32)
            // Never below the status bar height: if 32 dp converts to 84 px and the status bar is
            // 96 px, the result is 96.
            notchHeight = if (ftHeight < statusBarHeight) statusBarHeight else ftHeight
        }
        if (isOppoNotch(context)) {
            // Takes the larger of a fixed 80 and the status bar height; a status bar of 72 gives
            // 80, and one of 96 gives 96.
            notchHeight = if (80 >= statusBarHeight) 80 else statusBarHeight
        }
        return notchHeight
    }

    /**
     * 获取小米刘海高度
     */
    private fun getNotchHeightDimen(context: Context): Int {
        var notchHeight = 0
        // Looks up the framework dimen resource by name at runtime; getIdentifier returns 0 when
        // it does not exist, which leaves the height at 0.
        val resourceId = context.resources.getIdentifier("notch_height", "dimen", "android")
        if (resourceId > 0) {
            notchHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        return notchHeight
    }

    /**
     * 获取华为刘海尺寸
     */
    private fun getHuaweiNotchSize(context: Context): IntArray {
        var ret = intArrayOf(0, 0)
        try {
            val classLoader = context.classLoader
            val notchSizeUtil = classLoader.loadClass(HUAWEI_NOTCH_UTIL)
            val method = notchSizeUtil.getMethod("getNotchSize")
            // A failed lookup, or a result that is not an int array, is caught and the pair of
            // zeros is returned.
            ret = method.invoke(notchSizeUtil) as IntArray
        } catch (ignore: Exception) {
        }
        return ret
    }

    /** 缓存的高度，-1 表示尚未获取 */
    private var cachedHeight: Int = -1

    /**
     * A null activity returns 0 without filling the cache.
     */
    fun getStatusBarHeight(activity: Activity?): Int {
        if (activity == null) {
            return 0
        }
        // Only the first non-null activity is measured; later calls return that cached value even
        // for another activity or orientation.
        if (cachedHeight == -1) {
            cachedHeight = QMUIStatusBarHelper.getStatusbarHeight(activity)
        }
        return cachedHeight
    }
}

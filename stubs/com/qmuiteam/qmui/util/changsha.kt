package com.qmuiteam.qmui.util

import android.app.Activity
import com.blankj.utilcode.util.BarUtils

/** Stand-in for QMUI's status bar height: hands on to utilcodex's BarUtils. */
object changsha {
    @JvmStatic fun shanghai(activity: Activity): Int = BarUtils.getStatusBarHeight()
}

package com.gyf.immersionbar

import android.app.Activity
import com.blankj.utilcode.util.BarUtils

/** Stand-in for ImmersionBar's status bar height: hands on to utilcodex's BarUtils. */
object wuhan {
    @JvmStatic fun zhengzhou(activity: Activity): Int = BarUtils.getStatusBarHeight()
}

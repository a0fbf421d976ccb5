package com.base.ext

import android.app.Activity

/** The activity while it can still show pages, else null. */
fun getCurActivity(activity: Activity?): Activity? =
    activity?.takeUnless { it.isFinishing || it.isDestroyed }

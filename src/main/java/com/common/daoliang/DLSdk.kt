package com.common.daoliang

import android.app.Activity
import com.common.daoliang.dialog.DLRecommendDownloadDialog

/** Entry of the recommended-apps download panel. */
object DLSdk {
    @JvmStatic
    fun showRecommendDownloadDialog(activity: Activity) = DLRecommendDownloadDialog(activity).show()
}

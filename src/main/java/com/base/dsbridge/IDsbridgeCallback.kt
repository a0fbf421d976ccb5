package com.base.dsbridge

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import wendu.dsbridgex5.CompletionHandler

/** What the bridge asks of the page's host (X5WebFragment). */
interface IDsbridgeCallback {
    fun getContextInstance(): Context?
    fun getActivityInstance(): Activity?
    fun isActivityRunning(): Boolean
    fun close()
    fun enableOnResumeOnPause(enable: Boolean)
    fun enableOnBackPressed(enable: Boolean)
    fun finishCocosLaunch()
    fun gameBegin()
    fun checkAntiAddictionPage(handler: CompletionHandler)
    fun getFeedAdContainer(): ViewGroup?
    fun showNoNetworkDialog()
    fun reload()
}

package com.base.dsbridge

import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/** The handlers that the game page calls through DSBridge (WebDsbridgeInterface implements them). */
interface IDsbridgeInterface {
    fun getHost(j: JSONObject): String
    fun getPheadString(j: JSONObject): String
    fun triggerBehavior(j: JSONObject)
    fun getNetworkState(j: JSONObject): String
    fun getNetworkState(j: JSONObject, h: CompletionHandler)
    fun getNotchHeight(j: JSONObject): Int
    fun getStatusBarHeight(j: JSONObject): Int
    fun advertShield(j: JSONObject): Boolean
    fun getSplashEcpm(j: JSONObject): Double
    fun getPhoneId(j: JSONObject): String
    fun getSystemConfig(j: JSONObject, h: CompletionHandler)
    fun getCommonFilter(j: JSONObject, h: CompletionHandler)
    fun getEightUserType(j: JSONObject): Int
    fun isTest(j: JSONObject): Boolean
    fun isDebug(j: JSONObject): Boolean
    fun bind(j: JSONObject, h: CompletionHandler)
    fun bindAliPay(j: JSONObject, h: CompletionHandler)
    fun isAliPayBind(j: JSONObject): Boolean
    fun isAliPayBind(j: JSONObject, h: CompletionHandler)
    fun isAliPayInstall(j: JSONObject): Boolean
    fun track(j: JSONObject)
    fun toast(j: JSONObject)
    fun close(j: JSONObject)
    fun logout(j: JSONObject)
    fun configPush(j: JSONObject)
    fun enableOnResumeOnPause(j: JSONObject)
    fun enableOnBackpressed(j: JSONObject)
    fun finishCocosLaunch(j: JSONObject)
    fun gameBegin(j: JSONObject)
    fun launchH5Page(j: JSONObject)
    fun launchFeedbackPage(j: JSONObject)
    fun launchPolicyPage(j: JSONObject)
    fun launchAgreementPage(j: JSONObject)
    fun showAppDownloadTask(j: JSONObject)
    fun copyToClipboard(j: JSONObject)
    fun getClipboardText(j: JSONObject): String
    fun checkAntiAddictionPage(j: JSONObject, h: CompletionHandler)
    fun launchSdkSettingPage(j: JSONObject)
    fun launchPromoteLinkPage(j: JSONObject)
    fun downloadApp(j: JSONObject, h: CompletionHandler)
    fun showNoNetworkDialog(j: JSONObject)
    fun reload(j: JSONObject)
    fun saveSpData(j: JSONObject)
    fun getSpData(j: JSONObject): String
    fun cacheAd(j: JSONObject)
    fun preloadAd(j: JSONObject, h: CompletionHandler)
    fun loadAdSdk(j: JSONObject, h: CompletionHandler)
    fun showAd(j: JSONObject)
    fun loadAdView(j: JSONObject, h: CompletionHandler)
    fun showAdView(j: JSONObject)
    fun hideAdView(j: JSONObject)
    fun controlAccelerometer(j: JSONObject)
    fun getDeviceMotionValue(j: JSONObject): String
    fun getUserCityName(j: JSONObject): String
    fun downloadFile(j: JSONObject, h: CompletionHandler)
}

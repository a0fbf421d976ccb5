package com.base.dsbridge

import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/** The handlers that the game page calls through DSBridge (WebDsbridgeInterface implements them). */
interface IDsbridgeInterface {
    fun getHost(jsonObject: JSONObject): String
    fun getPheadString(jsonObject: JSONObject): String
    fun triggerBehavior(jsonObject: JSONObject)
    fun getNetworkState(jsonObject: JSONObject): String
    fun getNetworkState(jsonObject: JSONObject, handler: CompletionHandler)
    fun getNotchHeight(jsonObject: JSONObject): Int
    fun getStatusBarHeight(jsonObject: JSONObject): Int
    fun advertShield(jsonObject: JSONObject): Boolean
    fun getSplashEcpm(jsonObject: JSONObject): Double
    fun getPhoneId(jsonObject: JSONObject): String
    fun getSystemConfig(jsonObject: JSONObject, handler: CompletionHandler)
    fun getCommonFilter(jsonObject: JSONObject, handler: CompletionHandler)
    fun getEightUserType(jsonObject: JSONObject): Int
    fun isTest(jsonObject: JSONObject): Boolean
    fun isDebug(jsonObject: JSONObject): Boolean
    fun bind(jsonObject: JSONObject, handler: CompletionHandler)
    fun bindAliPay(jsonObject: JSONObject, handler: CompletionHandler)
    fun isAliPayBind(jsonObject: JSONObject): Boolean
    fun isAliPayBind(jsonObject: JSONObject, handler: CompletionHandler)
    fun isAliPayInstall(jsonObject: JSONObject): Boolean
    fun track(jsonObject: JSONObject)
    fun toast(jsonObject: JSONObject)
    fun close(jsonObject: JSONObject)
    fun logout(jsonObject: JSONObject)
    fun configPush(jsonObject: JSONObject)
    fun enableOnResumeOnPause(jsonObject: JSONObject)
    fun enableOnBackpressed(jsonObject: JSONObject)
    fun finishCocosLaunch(jsonObject: JSONObject)
    fun gameBegin(jsonObject: JSONObject)
    fun launchH5Page(jsonObject: JSONObject)
    fun launchFeedbackPage(jsonObject: JSONObject)
    fun launchPolicyPage(jsonObject: JSONObject)
    fun launchAgreementPage(jsonObject: JSONObject)
    fun showAppDownloadTask(jsonObject: JSONObject)
    fun copyToClipboard(jsonObject: JSONObject)
    fun getClipboardText(jsonObject: JSONObject): String
    fun checkAntiAddictionPage(jsonObject: JSONObject, handler: CompletionHandler)
    fun launchSdkSettingPage(jsonObject: JSONObject)
    fun launchPromoteLinkPage(jsonObject: JSONObject)
    fun downloadApp(jsonObject: JSONObject, handler: CompletionHandler)
    fun showNoNetworkDialog(jsonObject: JSONObject)
    fun reload(jsonObject: JSONObject)
    fun saveSpData(jsonObject: JSONObject)
    fun getSpData(jsonObject: JSONObject): String
    fun cacheAd(jsonObject: JSONObject)
    fun preloadAd(jsonObject: JSONObject, handler: CompletionHandler)
    fun loadAdSdk(jsonObject: JSONObject, handler: CompletionHandler)
    fun showAd(jsonObject: JSONObject)
    fun loadAdView(jsonObject: JSONObject, handler: CompletionHandler)
    fun showAdView(jsonObject: JSONObject)
    fun hideAdView(jsonObject: JSONObject)
    fun controlAccelerometer(jsonObject: JSONObject)
    fun getDeviceMotionValue(jsonObject: JSONObject): String
    fun getUserCityName(jsonObject: JSONObject): String
    fun downloadFile(jsonObject: JSONObject, handler: CompletionHandler)
}

/*
 * Exposes native app functions to JavaScript running in a dsbridge web view. Each
 * @JavascriptInterface method reads its arguments from the page's JSONObject and either returns a
 * value directly or answers later through a CompletionHandler. Context and Activity are fetched
 * from the IDsbridgeCallback on every access, so methods first check them for null or check that
 * the host is still running. Server calls run on a shared IO coroutine scope and pass each
 * collected result to the handler, while view work is moved to the main thread. The video and feed
 * ad managers are created on first use and then reused, so showAd, showAdView and hideAdView do
 * nothing until a load or preload call has created them.
 */
package com.common.game.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.base.AppCore
import com.base.channel.ChannelUtils
import com.base.dsbridge.AppDownloadHelper
import com.base.dsbridge.IDsbridgeCallback
import com.base.dsbridge.IDsbridgeInterface
import com.base.net.HostConfig
import com.base.util.DeviceLevelUtils
import com.base.channel.ChannelConfig
import com.base.util.EnvUtil
import com.base.util.MainThreadUtils
import com.base.util.PheadUtils
import com.base.util.getAndroidId
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.NetworkType
import com.common.daoliang.DLSdk
import com.common.game.App
import com.common.game.R
import com.common.game.ad.FeedAdManager
import com.common.game.ad.VideoAdManager
import com.common.game.common.SocialLoginHelper
import com.common.game.common.StatHelper
import com.common.game.data.model.CheckAlipayResponse
import com.common.game.data.model.CommonFilterResponse
import com.common.game.data.model.SocialInfo
import com.common.game.data.repository.GameRepository
import com.common.game.utils.Accelerometer
import com.common.game.utils.NotchUtils
import com.common.game.utils.SpUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.xmiles.sceneadsdk.adcore.core.AdSdkCore
import com.xmiles.sceneadsdk.base.beans.ali.AliLoginResult
import com.xmiles.sceneadsdk.base.beans.ali.IAliCallback
import com.xmiles.sceneadsdk.base.services.IUserService
import com.xmiles.sceneadsdk.base.services.ServiceManager
import com.xmiles.sceneadsdk.support.functions.FunctionEntrance
import com.xmiles.sceneadsdk.support.functions.setting.SettingBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.util.Arrays
import unnamed.SafeToast
import unnamed.WebEvent
import wendu.dsbridgex5.CompletionHandler

/**
 * Every capability the page can call is routed through the host callback passed in here, which
 * supplies the context, the activity, the feed container and lifecycle actions such as close and
 * reload.
 */
class WebDsbridgeInterface(private val iDsbridgeCallback: IDsbridgeCallback) : IDsbridgeInterface {
    /**
     * One scope backs all asynchronous bridge work. Its default dispatcher is IO, and coroutines
     * that touch views override it with Dispatchers.Main.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * These are getters, not cached fields. Each read asks the callback again, so the result
     * reflects the current host and may be null.
     */
    private val context: Context? get() = iDsbridgeCallback.getContextInstance()
    private val activity: Activity? get() = iDsbridgeCallback.getActivityInstance()

    /**
     * Created by the first of cacheAd, preloadAd or loadAdSdk, using the activity current at that
     * moment. It is then shared by later preload, load and show calls.
     */
    private var videoAd: VideoAdManager? = null
    /**
     * Created only by the loadAdView overload that takes a handler, and only once the host
     * supplies a feed container.
     */
    private var feedAd: FeedAdManager? = null

    /**
     * Lazy, so the repository is built only when a server-backed method is first called.
     */
    private val gameRepository by lazy { GameRepository() }

    /**
     * The argument is ignored; the host string comes from HostConfig.
     */
    @JavascriptInterface
    override fun getHost(jsonObject: JSONObject): String = HostConfig.getHost()

    @JavascriptInterface
    override fun getPheadString(jsonObject: JSONObject): String {
        // Serialises the phead object from PheadUtils to a JSON string with Gson, so the page
        // receives it as text.
        val head = Gson().toJson(PheadUtils.getPhead())
        Log.e("aaa","requestHeader = $head")
        return head
    }

    /**
     * 触发api行为
     */
    @JavascriptInterface
    override fun triggerBehavior(jsonObject: JSONObject) {
        // Missing fields fall back to code -1 and an empty value rather than throwing.
        AdSdkCore.triggerBehavior(jsonObject.optInt("code", -1), jsonObject.optString("value", ""))
    }

    /**
     * 获取当前网络状态
     */
    @JavascriptInterface
    override fun getNetworkState(jsonObject: JSONObject): String {
        // With no connection the result is the empty object {} with no state key. When connected,
        // state is one of the listed names, or an empty string for any other type. For example,
        // Wi-Fi gives {"state":"WIFI"}.
        val res = JSONObject()
        if (NetworkUtils.isConnected()) {
            when (NetworkUtils.getNetworkType()) {
                NetworkType.NETWORK_ETHERNET -> res.put("state", "ETHERNET")
                NetworkType.NETWORK_WIFI -> res.put("state", "WIFI")
                NetworkType.NETWORK_5G -> res.put("state", "5G")
                NetworkType.NETWORK_4G -> res.put("state", "4G")
                NetworkType.NETWORK_3G -> res.put("state", "3G")
                NetworkType.NETWORK_2G -> res.put("state", "2G")
                NetworkType.NETWORK_UNKNOWN -> res.put("state", "UNKNOWN")
                else -> res.put("state", "")
            }
        }
        return res.toString()
    }

    /**
     * 获取当前网络状态
     */
    @JavascriptInterface
    override fun getNetworkState(jsonObject: JSONObject, handler: CompletionHandler) {
        // Uses the same mapping as the synchronous overload, but delivers the result through the
        // handler instead of returning it.
        val res = JSONObject()
        if (NetworkUtils.isConnected()) {
            when (NetworkUtils.getNetworkType()) {
                NetworkType.NETWORK_ETHERNET -> res.put("state", "ETHERNET")
                NetworkType.NETWORK_WIFI -> res.put("state", "WIFI")
                NetworkType.NETWORK_5G -> res.put("state", "5G")
                NetworkType.NETWORK_4G -> res.put("state", "4G")
                NetworkType.NETWORK_3G -> res.put("state", "3G")
                NetworkType.NETWORK_2G -> res.put("state", "2G")
                NetworkType.NETWORK_UNKNOWN -> res.put("state", "UNKNOWN")
                else -> res.put("state", "")
            }
        }
        handler.complete(res.toString())
    }

    /**
     * 获取刘海屏高度
     */
    @JavascriptInterface
    override fun getNotchHeight(jsonObject: JSONObject): Int {
        // Falls back to 0 when no activity is attached.
        return activity?.let { NotchUtils.getNotchHeight(it) } ?: 0
    }

    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        // Ignores its argument and reports the status bar height from BarUtils.
        return BarUtils.getStatusBarHeight()
    }

    /**
     * 是否屏蔽广告
     */
    @JavascriptInterface
    override fun advertShield(jsonObject: JSONObject): Boolean {
        return ChannelUtils.isAdShield()
    }

    /**
     * 获取开屏广告ecpm
     */
    @JavascriptInterface
    override fun getSplashEcpm(jsonObject: JSONObject): Double {
        return App.getInstance().getSplashEcpm()
    }

    /**
     * 获取手机id
     */
    @JavascriptInterface
    override fun getPhoneId(jsonObject: JSONObject): String {
        // Uses the application context from AppCore rather than the bridge's context property, so
        // it does not depend on the host supplying one.
        return getAndroidId(AppCore.context())
    }

    /**
     * 获取系统配置
     */
    @JavascriptInterface
    override fun getSystemConfig(jsonObject: JSONObject, handler: CompletionHandler) {
        // A missing params array becomes an empty array, so the request is still sent, with params
        // set to "[]".
        val params = jsonObject.optJSONArray("params") ?: JSONArray()
        scope.launch(Dispatchers.IO) {
            // The lambda builds the request body. The array is stored as a string property named
            // params, not as a nested JSON array. handler.complete runs once for each value the
            // flow emits.
            gameRepository.getSystemConfig {
                JsonObject().apply { addProperty("params", params.toString()) }
            }.collect { config ->
                handler.complete(config.toString())
            }
        }
    }

    /**
     * 获取公共过滤条件
     */
    @JavascriptInterface
    override fun getCommonFilter(jsonObject: JSONObject, handler: CompletionHandler) {
        // optInt gives 0 when type is absent or cannot be converted to a number.
        val type = jsonObject.optInt("type")
        scope.launch(Dispatchers.IO) {
            // Each emitted DataBean is converted to JSON with Gson and passed to the handler.
            gameRepository.getCommonFilter(type).collect { data: CommonFilterResponse.DataBean ->
                handler.complete(Gson().toJson(data))
            }
        }
    }

    /**
     * 获取用户类型
     */
    @JavascriptInterface
    override fun getEightUserType(jsonObject: JSONObject): Int {
        // Falls back to 0 when no context is available.
        return context?.let { DeviceLevelUtils.getUserType(it) } ?: 0
    }

    /**
     * 是否为联调测试用户
     */
    @JavascriptInterface
    override fun isTest(jsonObject: JSONObject): Boolean {
        return EnvUtil.isPackageTest()
    }

    /**
     * 是否为调试模式
     */
    @JavascriptInterface
    override fun isDebug(jsonObject: JSONObject): Boolean {
        return ChannelConfig.debugEnabled
    }

    /**
     * 绑定微信
     */
    @JavascriptInterface
    override fun bind(jsonObject: JSONObject, handler: CompletionHandler) {
        // Does nothing unless both context and activity are present and the host reports that its
        // activity is running.
        if (context == null || activity == null || !iDsbridgeCallback.isActivityRunning()) return
        StatHelper.trackEvent("点击【微信登录】")
        val response = JSONObject()
        // 检测微信是否已安装
        val isInstall = UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.WEIXIN)
        // If WeChat is not installed, shows a toast, records the failure and answers {"status":0}.
        if (!isInstall) {
            SafeToast.makeText(context, R.string.toast_wechat_not_install, Toast.LENGTH_SHORT).show()
            StatHelper.trackEvent("微信登录页-失败")
            response.put("status", 0)
            handler.complete(response.toString())
            return
        }
        // Starts WeChat authorisation. The result arrives in exactly one of the two callbacks
        // below, and each one answers through the same response object and handler.
        SocialLoginHelper.login(activity!!, SHARE_MEDIA.WEIXIN, object : SocialLoginHelper.LoginCallback {
            //授权成功
            override fun onSuccess(socialInfo: SocialInfo) {
                // The profile fields are sent to analytics together with the authorisation time in
                // epoch milliseconds.
                val wechatInfo = JSONObject().apply {
                    put("gender", socialInfo.getGender())
                    put("province", socialInfo.getProvince())
                    put("city", socialInfo.getCity())
                    put("wx_nickname", socialInfo.getName())
                    put("wx_authorize_time", System.currentTimeMillis())
                }
                StatHelper.updateUserProfile(wechatInfo, true)
                // Maps the male and female labels to "1" and "2". Any other value, including an
                // empty string, becomes "0".
                val gender = when (socialInfo.getGender()) {
                    "男" -> "1"
                    "女" -> "2"
                    else -> "0"
                }
                // The repository call receives the shared response object and handler, along with
                // the mapped gender code.
                scope.launch {
                    gameRepository.bindWechat(socialInfo, gender, response, handler)
                }

            }

            //授权失败
            override fun onFailure(msg: String) {
                // On failure, shows a toast, answers {"status":0} and adds the failure message to
                // the tracked event name.
                SafeToast.makeText(context, R.string.toast_authorization_fail, Toast.LENGTH_SHORT).show()
                response.put("status", 0)
                handler.complete(response.toString())
                StatHelper.trackEvent("微信登录页-失败（$msg）")
            }
        })

    }

    /**
     * 绑定支付宝
     */
    @JavascriptInterface
    override fun bindAliPay(jsonObject: JSONObject, handler: CompletionHandler) {
        if (context == null || activity == null || !iDsbridgeCallback.isActivityRunning()) return
        StatHelper.trackEvent("点击【支付宝授权】")
        val response = JSONObject()
        // Status codes used in this method: -1 when Alipay is not installed, and 0 when the ad SDK
        // is not initialised or login fails.
        if (!isAliPayInstall(jsonObject)) {
            response.put("status", -1)
            handler.complete(response.toString())
            StatHelper.trackEvent("支付宝授权-失败（未安装）")
            return
        }
        // 如果未初始化，直接返回失败给前端
        if (!AdSdkCore.isInitialized()) {
            response.put("status", 0)
            handler.complete(response.toString())
            StatHelper.trackEvent("支付宝授权-失败（未初始化）")
            return
        }

        // Login goes through the ad SDK. On success, the bind request is sent only when the result
        // and its user id are both non-null.
        AdSdkCore.aliLogin(activity, object : IAliCallback {
            override fun onLoginSuccessful(aliLoginResult: AliLoginResult?) {
                aliLoginResult?.aliUserId?.let { aliUserId ->
                    scope.launch {
                        gameRepository.bindAliPay(aliUserId, response, handler)
                    }
                }
            }

            override fun onLoginFailure(msg: String?) {
                response.put("status", 0)
                handler.complete(response.toString())
                val errorMsg = msg ?: "支付宝授权失败"
                // The toast is launched on the main dispatcher, overriding the scope's IO default.
                scope.launch(Dispatchers.Main) {
                    SafeToast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                }
                StatHelper.trackEvent("支付宝授权-失败（$errorMsg）")
            }

        })
    }

    /**
     * 检测是否绑定支付宝
     */
    @JavascriptInterface
    override fun isAliPayBind(jsonObject: JSONObject): Boolean {
        // Returns false before consulting the service manager when the SDK is not initialised.
        if (!AdSdkCore.isInitialized()) {
            return false
        }
        val userService = ServiceManager.getService(IUserService::class.java)
        return userService.hasBindAliInfo()
    }

    /**
     * 检测是否绑定支付宝
     */
    @JavascriptInterface
    override fun isAliPayBind(jsonObject: JSONObject, handler: CompletionHandler) {
        val response = JSONObject()
        // 优先读取本地绑定状态
        if (SpUtils.getBoolean("is_alipay_bind", false)) {
            response.put("bind", true)
            handler.complete(response.toString())
            return
        }
        // 本地未绑定支付宝，则检测服务端是否绑定
        scope.launch {
            gameRepository.checkAlipay()
                .collect { checkAlipayResponse: CheckAlipayResponse ->
                    response.put("data", Gson().toJson(checkAlipayResponse))
                    handler.complete(response.toString())
                }
        }
    }

    /**
     * 是否安装支付宝
     */
    @JavascriptInterface
    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        // Checks the install state through the share SDK, using the current context and activity.
        return UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.ALIPAY)
    }

    /**
     * 埋点统计
     */
    @JavascriptInterface
    override fun track(jsonObject: JSONObject) {
        // A missing eventType becomes an empty string, and a missing properties object is passed
        // as null.
        SensorsDataAPI.sharedInstance().track(
            jsonObject.optString("eventType"),
            jsonObject.optJSONObject("properties")
        )
    }

    /**
     * toast提示
     */
    @JavascriptInterface
    override fun toast(jsonObject: JSONObject) {
        // Returns early when there is no context. The text defaults to empty when absent. The
        // toast is posted to the UI thread because JavascriptInterface methods are called on a
        // WebView background thread.
        context ?: return
        val text = jsonObject.optString("text")
        MainThreadUtils.runOnUiThread {
            SafeToast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    override fun close(jsonObject: JSONObject) {
        // Closes the page only while an activity exists and the host reports that it is running.
        if (activity == null || !iDsbridgeCallback.isActivityRunning()) return
        iDsbridgeCallback.close()
    }

    /**
     * 退出当前账户
     */
    @JavascriptInterface
    override fun logout(jsonObject: JSONObject) {
        if (activity == null || !iDsbridgeCallback.isActivityRunning()) return
        MainThreadUtils.runOnUiThread {
            // SDK logout runs on the UI thread with the activity read at that moment.
            AdSdkCore.logout(activity)
        }

    }

    /**
     * 配置推送相关
     */
    @JavascriptInterface
    override fun configPush(jsonObject: JSONObject) {
        // Inverts the flag: close set to true sends 0, and anything else, including a missing key,
        // sends 1.
        val push = if (jsonObject.optBoolean("close", false)) 0 else 1
        scope.launch(Dispatchers.IO) {
            // Collecting with an empty body starts the flow and discards whatever it emits.
            gameRepository.configPush(push)
                .collect { }
        }
    }

    /**
     * 是否需要透传onResume、onPause生命周期
     */
    @JavascriptInterface
    override fun enableOnResumeOnPause(jsonObject: JSONObject) {
        // A missing enable flag means false.
        iDsbridgeCallback.enableOnResumeOnPause(jsonObject.optBoolean("enable", false))
    }

    /**
     * 是否需要禁止物理返回
     */
    @JavascriptInterface
    override fun enableOnBackpressed(jsonObject: JSONObject) {
        // A missing enable flag means false.
        iDsbridgeCallback.enableOnBackPressed(jsonObject.optBoolean("enable", false))
    }

    /**
     * cocos游戏启动完成
     */
    @JavascriptInterface
    override fun finishCocosLaunch(jsonObject: JSONObject) {
        // Broadcasts a WebEvent carrying the page's arguments on the default EventBus, then
        // notifies the host callback.
        EventBus.getDefault().post(WebEvent(1, jsonObject))
        iDsbridgeCallback.finishCocosLaunch()
    }

    /**
     * 游戏开始
     */
    @JavascriptInterface
    override fun gameBegin(jsonObject: JSONObject) {
        iDsbridgeCallback.gameBegin()
    }

    @JavascriptInterface
    override fun launchH5Page(jsonObject: JSONObject) {
        // optString returns an empty string rather than null for a missing title, so the title
        // extra is always set. NEW_TASK is required because the context may not be an Activity.
        context ?: return
        val title = jsonObject.optString("title")
        val url = jsonObject.optString("url")

        val intent = Intent(context, X5WebActivity::class.java)
        title?.let { intent.putExtra("title", it) }
        intent.putExtra("url", url)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

    @JavascriptInterface
    override fun launchFeedbackPage(jsonObject: JSONObject) {
        // Captures the context once, then starts the activity on the main dispatcher. NEW_TASK
        // allows a non-Activity context to start it.
        val ctx = context ?: return
        scope.launch(Dispatchers.Main) {
            ctx.startActivity(Intent(ctx, FeedbackActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    @JavascriptInterface
    override fun launchPolicyPage(jsonObject: JSONObject) {
        val ctx = context ?: return
        scope.launch(Dispatchers.Main) {
            ctx.startActivity(Intent(ctx, PolicyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    @JavascriptInterface
    override fun launchAgreementPage(jsonObject: JSONObject) {
        val ctx = context ?: return
        scope.launch(Dispatchers.Main) {
            ctx.startActivity(Intent(ctx, AgreementActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * 打开广告下载新面板
     */
    @JavascriptInterface
    override fun showAppDownloadTask(jsonObject: JSONObject) {
        // The activity is checked here and read again on the main thread, which is why a second
        // null-safe let appears inside the coroutine.
        activity ?: return
        scope.launch(Dispatchers.Main) {
            activity?.let { DLSdk.showRecommendDownloadDialog(it) }
        }
    }

    /**
     * 复制到剪切板
     */
    @JavascriptInterface
    override fun copyToClipboard(jsonObject: JSONObject) {
        // A missing content field copies an empty string.
        ClipboardUtils.copyText(jsonObject.optString("content"))
    }

    /**
     * 读取剪贴板内容
     */
    @JavascriptInterface
    override fun getClipboardText(jsonObject: JSONObject): String {
        return ClipboardUtils.getText().toString()
    }

    /**
     * 检测考虑是否展示防沉迷弹框
     */
    @JavascriptInterface
    override fun checkAntiAddictionPage(jsonObject: JSONObject, handler: CompletionHandler) {
        // Skipped while the host is not running. Otherwise the host callback receives the handler
        // on the UI thread.
        if (!iDsbridgeCallback.isActivityRunning()) return
        MainThreadUtils.runOnUiThread {
            iDsbridgeCallback.checkAntiAddictionPage(handler)
        }
    }

    /**
     * 打开Sdk设置页面
     */
    @JavascriptInterface
    override fun launchSdkSettingPage(jsonObject: JSONObject) {
        if (!iDsbridgeCallback.isActivityRunning()) return
        MainThreadUtils.runOnUiThread {
            // The whole argument object is mapped onto SettingBean by field name, and a null parse
            // result falls back to a default bean.
            val settingBean = Gson().fromJson(jsonObject.toString(), SettingBean::class.java)
            FunctionEntrance.launchSettingActivity(context, settingBean ?: SettingBean())
        }
    }

    /**
     * 跳转到各种投放落地页
     */
    @JavascriptInterface
    override fun launchPromoteLinkPage(jsonObject: JSONObject) {
        context ?: return
        val taskId = jsonObject.optInt("taskId")
        // A missing taskId is passed as 0.
        FunctionEntrance.launchPromoteLinkPage(context, taskId)
    }

    /**
     * 触发App下载
     */
    @JavascriptInterface
    override fun downloadApp(jsonObject: JSONObject, handler: CompletionHandler) {
        // Delegated entirely, handler included.
        AppDownloadHelper.downloadApp(jsonObject, handler)
    }

    /**
     * 显示无网络弹框
     */
    @JavascriptInterface
    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        if (!iDsbridgeCallback.isActivityRunning()) return
        MainThreadUtils.runOnUiThread {
            iDsbridgeCallback.showNoNetworkDialog()
        }
    }

    /**
     * 重新加载页面
     */
    @JavascriptInterface
    override fun reload(jsonObject: JSONObject) {
        // Runs without the running-host check that most UI calls here perform.
        MainThreadUtils.runOnUiThread {
            iDsbridgeCallback.reload()
        }
    }

    /**
     * 存储数据至sharedPreferences
     */
    @JavascriptInterface
    override fun saveSpData(jsonObject: JSONObject) {
        // Values are stored as strings; a missing value is saved as an empty string.
        val key = jsonObject.optString("key")
        val value = jsonObject.optString("value")
        key?.let { SpUtils.putString(it, value) }
    }

    /**
     * 根据key获取sp数据
     */
    @JavascriptInterface
    override fun getSpData(jsonObject: JSONObject): String {
        // Reads the same store written by saveSpData and setItem.
        val key = jsonObject.optString("key")
        return SpUtils.getString(key)
    }

    /**
     * 缓存广告资源
     */
    @JavascriptInterface
    override fun cacheAd(jsonObject: JSONObject) {
        if (!iDsbridgeCallback.isActivityRunning()) return
        // The position field names the ad block, which is preloaded through preloadVideoAd without
        // a handler.
        val blockId = jsonObject.optString("position")
        preloadVideoAd(blockId)
    }

    /**
     * 广告预加载
     */
    @JavascriptInterface
    override fun preloadAd(jsonObject: JSONObject, handler: CompletionHandler) {
        // Unlike cacheAd, this path passes the handler on to the manager's preload.
        if (!iDsbridgeCallback.isActivityRunning()) return
        val blockId = jsonObject.optString("position")
        if (videoAd == null) {
            videoAd = VideoAdManager(activity)
        }
        scope.launch(Dispatchers.Main) {
            videoAd?.preloadAd(blockId, handler)
        }

    }

    /**
     * 加载广告
     */
    @JavascriptInterface
    override fun loadAdSdk(jsonObject: JSONObject, handler: CompletionHandler) {
        // Progress is streamed through setProgressData rather than complete, so one call can
        // deliver several updates to the page.
        if (activity == null) return
        if (videoAd == null) {
            videoAd = VideoAdManager(activity)
        }
        MainThreadUtils.runOnUiThread {
            videoAd?.loadAdSdk(jsonObject) {
                handler.setProgressData(it)
            }
        }
    }

    /**
     * 显示视频广告
     */
    @JavascriptInterface
    override fun showAd(jsonObject: JSONObject) {
        // Does nothing if no video ad manager exists yet.
        MainThreadUtils.runOnUiThread {
            videoAd?.showAd(jsonObject)
        }
    }

    /**
     * 加载原生广告
     */
    @JavascriptInterface
    override fun loadAdView(jsonObject: JSONObject, handler: CompletionHandler) {
        // Requires both an activity and a feed container from the host. The manager keeps the
        // container present when it was first created.
        if (activity == null || iDsbridgeCallback.getFeedAdContainer() == null) return
        if (feedAd == null) {
            feedAd = FeedAdManager(iDsbridgeCallback.getFeedAdContainer(), activity)
        }
        MainThreadUtils.runOnUiThread {
            feedAd?.loadAdView(jsonObject) {
                handler.setProgressData(it)
            }
        }
    }

    /**
     * 显示原生广告
     */
    @JavascriptInterface
    override fun showAdView(jsonObject: JSONObject) {
        MainThreadUtils.runOnUiThread {
            // Does nothing until the handler-taking loadAdView has created the feed manager.
            feedAd?.showAdView(jsonObject)
        }
    }

    /**
     * 隐藏原生广告
     */
    @JavascriptInterface
    override fun hideAdView(jsonObject: JSONObject) {
        MainThreadUtils.runOnUiThread {
            feedAd?.hideAdView(jsonObject)
        }
    }

    /**
     * 加速度传感器开关
     */
    @JavascriptInterface
    override fun controlAccelerometer(jsonObject: JSONObject) {
        // isEnable defaults to false, so a missing flag stops the sensor.
        val ctx = context ?: return
        if (jsonObject.optBoolean("isEnable")) {
            Accelerometer.getInstance(ctx).start()
        } else {
            Accelerometer.getInstance(ctx).stop()
        }
    }

    /**
     * 获取设备运动数据
     */
    @JavascriptInterface
    override fun getDeviceMotionValue(jsonObject: JSONObject): String {
        val ctx = context ?: return ""
        return try {
            // Formats the snapshot array as text in the form "[a, b, c]". Any exception yields an
            // empty string instead.
            Arrays.toString(Accelerometer.getInstance(ctx).snapshot())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 获取用户所在城市
     */
    @JavascriptInterface
    override fun getUserCityName(jsonObject: JSONObject): String {
        // Ignores its argument and returns the city name from ChannelUtils.
        return ChannelUtils.getUserCityName()
    }

    /**
     * 是否屏蔽广告，同advertShield
     */
    @JavascriptInterface
    fun isCloseAd(jsonObject: JSONObject): Boolean {
        // Gives the same answer as advertShield under another bridge name.
        return advertShield(jsonObject)
    }

    /**
     * 获取刘海屏高度
     */
    @JavascriptInterface
    fun notchHeight(jsonObject: JSONObject): Double {
        // Gives the same value as getNotchHeight but as a Double, with 0.0 when there is no
        // activity.
        return activity?.let { NotchUtils.getNotchHeight(it).toDouble() } ?: 0.0
    }

    @JavascriptInterface
    fun getItem(jsonObject: JSONObject): String {
        // Reads the same store as getSpData.
        val key = jsonObject.optString("key")
        return SpUtils.getString(key)
    }

    @JavascriptInterface
    fun setItem(jsonObject: JSONObject): Boolean {
        // Writes the same store as saveSpData but also reports a Boolean back to the page.
        val key = jsonObject.optString("key")
        val value = jsonObject.optString("value")
        return if (key != null) {
            SpUtils.putString(key, value)
            true
        } else {
            false
        }
    }

    /**
     * 启动状态
     */
    @JavascriptInterface
    fun getLaunchStatus(jsonObject: JSONObject, handler: CompletionHandler) {
        // Always answers {"launchStatus":true}, whatever the argument.
        val json = JSONObject()
        json.put("launchStatus", true)
        handler.complete(json.toString())
    }

    @JavascriptInterface
    fun updateUserProperties(jsonObject: JSONObject) {

    }

    @JavascriptInterface
    fun hideCoverPageLoading(jsonObject: JSONObject) {

    }

    @JavascriptInterface
    fun hideLoadingPage(jsonObject: JSONObject) {

    }

    @JavascriptInterface
    fun loadAdView(jsonObject: JSONObject) {

    }

    @JavascriptInterface
    fun showCoverPageLoading(jsonObject: JSONObject) {

    }

    @JavascriptInterface
    override fun downloadFile(jsonObject: JSONObject, handler: CompletionHandler) {

    }

    @JavascriptInterface
    fun enableUploadAdSdkStatistic(jsonObject: JSONObject) {

    }

    /**
     * Shared by cacheAd. It creates the video manager on first use and preloads on the main
     * dispatcher without a handler.
     */
    fun preloadVideoAd(position: String) {
        if (videoAd == null) {
            videoAd = VideoAdManager(activity)
        }
        scope.launch(Dispatchers.Main) {
            videoAd?.preloadAd(position)
        }
    }

    companion object {
        private const val TAG = "WebDsbridgeInterface"
    }
}

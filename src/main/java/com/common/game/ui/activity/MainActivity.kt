/*
 * Hosts the game as a web page inside a fragment, with a start view in front that shows a launch
 * ad. Control runs from initView, which adds the web fragment and reads the launch flags, through
 * the channel base-class callbacks (preCheckPolicyHandle, getChannelAfter, the needGoHome change)
 * into showPage. showPage either loads the game and hides the start view after two seconds, or
 * shows the splash ad first. Flags in the view model (game loaded, start view finished, paused,
 * music playing) decide when game music pauses or replays, since the ad, the page load and
 * lifecycle events can arrive in any order. Back presses and finish() may first pass through an
 * install prompt, at most once per calendar day.
 */
package com.common.game.ui.activity

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.base.TrackConfig
import com.base.channel.ChannelActivity
import com.base.channel.ChannelConfig
import com.base.channel.ChannelUtils
import com.base.ext.getCurActivity
import com.base.net.ApiUrls
import com.base.net.NetEngine
import com.base.net.NetworkUtil
import com.base.util.DateTimeUtils
import com.base.util.DeviceUtils
import com.base.util.getFileMD5Base64
import com.blankj.utilcode.util.BarUtils
import com.common.game.App
import com.common.game.R
import com.common.game.common.SensorsTrackUtils
import com.common.game.databinding.ActivityMainGameBinding
import com.common.game.ui.dialog.DMDialog
import com.common.game.ui.widget.StartView
import com.common.game.update.AppUpdateManager
import com.common.game.utils.SpUtils
import com.common.game.vm.MainViewModel
import com.common.game.web.X5WebFragment
import com.huawei.android.hms.agent.HMSAgent
import com.umeng.socialize.UMShareAPI
import com.xmiles.sceneadsdk.adcore.core.ScreenUtils
import com.xmiles.sceneadsdk.deviceActivate.operation.LogoutCheckCallback
import com.xmiles.sceneadsdk.encode.EncodeUtils
import com.xmiles.sceneadsdk.gdtcore.apk.GdtApkType
import com.xmiles.sceneadsdk.gdtcore.apk.GdtApkTypeListener
import com.xmiles.sceneadsdk.gdtcore.apk.GdtApkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import unnamed.AdPositionConfig
import unnamed.EventReporter
import unnamed.LaunchTimeRecorder
import unnamed.Logger
import unnamed.MainEvent
import unnamed.StatisticsHelper

class MainActivity : ChannelActivity<ActivityMainGameBinding>(R.layout.activity_main_game),
    View.OnLongClickListener, StartView.FinishStartViewCallback {
    /**
     * Set by showMainGamePage() so the game URL is chosen and loaded once, even though both
     * startLoadPage and the policy branch of showPage call it.
     */
    private var isPageLoad = false
    lateinit var mGameFragment: X5WebFragment
    private val viewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }
    /**
     * Audit mode always gets the audit URL, whatever isLoadLocalH5 says. Otherwise the bundled
     * asset page is used when isLoadLocalH5 is true, else the remote game URL. For example,
     * isAuditMode=false and isLoadLocalH5=true loads the asset index.html. It runs on Main because
     * callers include OkHttp callback threads and IO coroutines.
     */
    private fun showMainGamePage(isLoadLocalH5: Boolean) {
        launch(Dispatchers.Main) {
            val mainUrl =
                if (!ChannelUtils.isAuditMode && isLoadLocalH5) "file:///android_asset/web/index.html"
                else if (ChannelUtils.isAuditMode) ApiUrls.auditUrl()
                else ApiUrls.gameUrl()
            Logger.i(
                "url：$mainUrl",
                "H5_CONNECT"
            )
            mGameFragment.loadUrl(mainUrl)
        }
    }

    /**
     * Returns at once when getCurActivity gives null. In the policy-check branch the page loads
     * and the start view is dismissed after 2000 ms. Otherwise the splash ad runs and the start
     * view reports back later. The permission request is skipped in audit mode. The system-config
     * request is posted whichever branch runs.
     */
    fun showPage() {
        if (getCurActivity(this) == null) return
        if (ChannelUtils.isCheckPolicy()) {
            launch(Dispatchers.Main) {
                showMainGamePage()

                /**
                 * 隐藏启动页
                 * 延时2秒后再隐藏启动页
                 */
                delay(2000)
                finishStartView()
            }
        } else {
            showSplashAd()
        }
        if (!ChannelUtils.isAuditMode) {
            requestSplashPermission()
        }
        //调用系统配置接口
        viewModel.postGetSystemConfig()
    }

    /**
     * Registration happens before the content view so handleMainEvent can receive events from the
     * start. overridePendingTransition(0, 0) removes the enter animation.
     */
    override fun beforeContentView() {
        EventBus.getDefault().register(this)
        overridePendingTransition(0, 0)
        hideVirtualButton()
        initDisplayCutout()
    }

    /**
     * The web fragment must be added here before anything calls loadUrl on it.
     * commitAllowingStateLoss lets the add go through even after state has been saved.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        OutSplashActivity.init(SpUtils.getOutSplashConfig())
        SpUtils.setColdStart(false)
        mGameFragment = X5WebFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, mGameFragment).commitAllowingStateLoss()
        // The flag reads true until showAd stores false, so it stays true on every launch until a
        // start-view ad has actually been shown.
        viewModel.isFistInto = SpUtils.getBoolean("isFirstInto", true)
        viewModel.isJustShowStart =
            intent.getBooleanExtra(
                "justShowStart",
                false
            )
        // The justShowStart extra marks a launch that only needs the start view. handleMainEvent
        // code 3 sets the same flag later.
        TrackConfig.setAppFromSystem(viewModel.isJustShowStart)

        SensorsTrackUtils.setCurrentPage("启动页")
        SensorsTrackUtils.trackPageView("启动页")

        connectHuaweiService()

        setupDebugMode()
        // Passes an encoded certificate fingerprint to the ad SDK's signature check.
        // checkSignature runs a second check against ChannelConfig's fingerprint once attribution
        // finishes.
        ScreenUtils.signatureCheck(EncodeUtils.encode("7D:EB:5A:54:3C:97:45:E9:62:7B:15:6F:08:E9:2B:FE:96:40:F4:FA:0C:F6:7C:F0:31:44:6E:CD:E0:62:F3:73"))

        //通知渠道
        notifyChannel()

        SpUtils.putLong(
            "app_start_time",
            System.currentTimeMillis()
        )
        // The first-start time is written only while the first-launch flag is still true.
        if (viewModel.isFistInto) {
            SpUtils.putLong(
                "app_first_start_time",
                System.currentTimeMillis()
            )
        }
        // The callback fires on every change, but only a true value continues. It shows the page,
        // then reports the milliseconds between auditStartTime and auditEndTime. For example, 1500
        // and 3200 give a time_cy of 1700.
        viewModel.needGoHome.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                if ((sender as ObservableBoolean).get()) {
                    showPage()
                    LaunchTimeRecorder.auditEndTime = System.currentTimeMillis()
                    val properties = JSONObject()
                    properties.put(
                        "activity_status", "截止审核屏蔽接口完成"
                    )
                    properties.put(
                        "time_cy", (LaunchTimeRecorder.auditEndTime
                                - LaunchTimeRecorder.auditStartTime)
                    )
                    SensorsTrackUtils.track("need_time_cy", properties)
                }
            }
        })


        viewModel.isBannerDialogEnabled.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            }
        })
    }

    //华为推送
    private fun connectHuaweiService() {
        // Only Huawei devices connect. The connect result is ignored, and the token callback only
        // logs its value.
        if (DeviceUtils.isHuawei())
            HMSAgent.connect(this) { connect: Int ->
                HMSAgent.Push.getToken { data: Int ->
                    Logger.d(
                        "华为推送 connect = $data"
                    )
                }
            }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent() calls see the newest launch intent, not
        // the original one.
        setIntent(intent)
    }


    override fun onPause() {
        super.onPause()
        // While isPaused is true, replayGameMusic only sets needToReplayGameMusic. onResume checks
        // that flag and replays then.
        viewModel.isPaused = true

        val startView: StartView? = findViewById(R.id.sv_main_start)
        startView?.stopRollAnimation()
    }

    override fun onResume() {
        super.onResume()
        viewModel.isPaused = false
        if (viewModel.isGameLoaded) {
            App.getInstance()
                .setRequestAudioFocus(true)
        }

        val startView: StartView? = findViewById(R.id.sv_main_start)
        startView?.startRollAnimation()

        // Hides the navigation bar again 500 ms after resuming, as a follow-up to the immediate
        // hideVirtualButton call.
        findViewById<StartView?>(R.id.sv_main_start)?.postDelayed({ BarUtils.setNavBarVisibility(this, false) }, 500)
        hideVirtualButton()
        if (viewModel.needToReplayGameMusic) {
            replayGameMusic()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the share SDK so its login and share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideVirtualButton()
        }
    }

    /**
     * The web fragment gets first chance at back, for example to go back in page history. Next the
     * install prompt may take over. Only then does default back handling run.
     */
    override fun onBackPressed() {
        if (mGameFragment.isAdded
            && mGameFragment.onBackPressed()
        ) {
            return
        }

        if (checkShowGdtInstallDialog()) {
            return
        }

        super.onBackPressed()
    }

    /**
     * Overriding finish() means every exit, not only back, passes through the install check.
     * realFinish bypasses the check so the listener can close the activity without prompting
     * again.
     */
    override fun finish() {
        if (checkShowGdtInstallDialog()) {
            return
        }
        super.finish()
    }

    private fun realFinish() {
        super.finish()
    }

    /**
     * Returns true when the SDK takes over the exit. That happens only outside audit mode, and
     * only if the stored prompt time is not today. Both listener methods store the current time
     * unless the type is NO_APP, then finish for real. So after a NO_APP result the next exit
     * checks again. Returning false lets the caller finish normally.
     */
    private fun checkShowGdtInstallDialog(): Boolean {
        if (!DateTimeUtils.isToday(
                SpUtils.getLong("sp_show_gdt_install_dialog_time")
            )
            && !ChannelUtils.isAuditMode
        ) {
            GdtApkUtils.beforeFinishApp(object : GdtApkTypeListener {
                override fun onGdtApkType(type: GdtApkType.Type?) {
                    if (type != GdtApkType.Type.NO_APP) {
                        SpUtils.putLong(
                            "sp_show_gdt_install_dialog_time",
                            System.currentTimeMillis()
                        )
                    }
                    realFinish()
                }

                override fun onFinish(type: GdtApkType.Type?) {
                    if (type != GdtApkType.Type.NO_APP) {
                        SpUtils.putLong(
                            "sp_show_gdt_install_dialog_time",
                            System.currentTimeMillis()
                        )
                    }
                    realFinish()
                }
            })
            return true
        }
        return false
    }

    /**
     * 隐藏虚拟按键
     */
    private fun hideVirtualButton() {
        // Exceptions are only printed, so the focus and resume handlers calling this cannot crash
        // on a failure.
        try {
            BarUtils.setNavBarVisibility(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 兼容刘海屏
     */
    private fun initDisplayCutout() {
        // On API 28 and later, content may extend into the cutout area along the short screen
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }


    /**
     * 版本兼容，建立Android8.0的消息通知
     */
    private fun notifyChannel() {
        // Notification channels exist only from API 26 (Android 8.0).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        createNotificationChannel()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        try {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel1ID = "1000"
            val channel1Name = "西瓜碰一碰"
            // The channel is created only when no channel with this ID exists, so later launches
            // leave the existing one untouched.
            if (null == manager.getNotificationChannel(channel1ID)) {
                val channel = NotificationChannel(
                    channel1ID,
                    channel1Name,
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.setShowBadge(true) //显示角标
                channel.description = "西瓜碰一碰通知" //设置描述
                channel.enableLights(true) //是否会闪光
                channel.enableVibration(true) //是否会有震动
                channel.setShowBadge(true) //是否显示角标
                channel.lightColor = Color.GREEN //设置指示灯颜色
                manager.createNotificationChannel(channel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 功能：展示启动广告
     */
    private fun showAd() {
        // Once the activity is finishing or destroyed, the start view must not be touched or
        // shown.
        if (isFinishing || isDestroyed) {
            return
        }
        // For a start-view-only launch, already playing game music is paused 100 ms later so it
        // doesn't play under the ad.
        if (viewModel.isJustShowStart) {
            val startView: StartView? = findViewById(R.id.sv_main_start)
            startView?.postDelayed({ pauseGameMusic() }, 100)
        }
        // Lets handleMainEvent code 1 replay music when the game reports loaded after this point.
        viewModel.isReadyForFirstLoad = true
        findViewById<StartView>(R.id.sv_main_start).isFirstInto = viewModel.isFistInto
        findViewById<StartView>(R.id.sv_main_start).visibility = View.VISIBLE
        findViewById<StartView>(R.id.sv_main_start).setFinishStartViewCallback(this)
        // The start view reports progress through the callback set above: startLoadPage,
        // finishStartView and goHomePage.
        findViewById<StartView>(R.id.sv_main_start).loadAd(this)


        // Clears the stored first-launch flag, so the next cold start reads false.
        if (viewModel.isFistInto) {
            SpUtils.putBoolean(
                "isFirstInto",
                false
            )
        }
    }


    /**
     * Assumes the activity's first fragment is a NavHostFragment; first() throws when the list is
     * empty. Returns the first child whose class is fragmentClass or a subclass of it, or null
     * when none match.
     */
    private fun <F : Fragment> getFragment(thisActivity: AppCompatActivity, fragmentClass: Class<F>): F? {
        val navigationCurrentFragments: List<Fragment> = thisActivity.supportFragmentManager.fragments
        val navigationHostFragment = navigationCurrentFragments.first() as NavHostFragment
        val currentFragments: List<Fragment> = navigationHostFragment.childFragmentManager.fragments

        for (fragment in currentFragments) {
            if (fragmentClass.isAssignableFrom(fragment.javaClass)) {
                return fragment as F
            }
        }
        return null
    }


    override fun startLoadPage() {
        //加载H5
        showMainGamePage()
    }


    /**
     * Runs the update check on the IO dispatcher once the start view has been dismissed.
     */
    override fun goHomePage() {
        launch(Dispatchers.IO) {
            AppUpdateManager.checkUpdate(this@MainActivity)
        }
    }

    /**
     * Marks the start view finished before scheduling anything, because replayGameMusic refuses to
     * play until this flag is true. Music replays 500 ms later only if the game is loaded and not
     * already playing.
     */
    override fun finishStartView() {
        viewModel.isStartViewFinish = true
        if (viewModel.isGameLoaded && !viewModel.isGameMusicPlaying) {
            findViewById<StartView?>(R.id.sv_main_start)?.postDelayed({
                replayGameMusic()
            }, 500)
        }
        findViewById<StartView?>(R.id.sv_main_start)?.visibility = View.GONE
        goHomePage()
    }

    /**
     * Three guards must all pass: not already playing, start view finished, game loaded. While
     * paused the replay is deferred to onResume. The playing flag is set only when the fragment is
     * attached and the call is actually made.
     */
    private fun replayGameMusic() {
        if (viewModel.isGameMusicPlaying || !viewModel.isStartViewFinish
            || !viewModel.isGameLoaded) {
            return
        }
        if (viewModel.isPaused) {
            viewModel.needToReplayGameMusic = true
            return
        }

        if (mGameFragment.isAdded) {
            mGameFragment.replayGameMusic()
            viewModel.isGameMusicPlaying = true
            viewModel.needToReplayGameMusic = false
        }
    }

    /**
     * Does nothing unless music is marked playing. The flag is cleared only when the fragment is
     * attached, so the pause call reaches the page.
     */
    private fun pauseGameMusic() {
        if (!viewModel.isGameMusicPlaying) {
            return
        }
        if (mGameFragment.isAdded) {
            mGameFragment.pauseGameMusic()
            viewModel.isGameMusicPlaying = false
        }
    }

    /**
     * Reports the time attribution took, then sends device info. When the filter check applies,
     * the server filter request decides what happens next. Otherwise audit mode and game-certain
     * are cleared and the page is shown directly.
     */
    override fun getChannelAfter() {
        LaunchTimeRecorder.attributionEndTime = System.currentTimeMillis()
        val properties = JSONObject()
        properties.put("activity_status", "截止归因成功")
        properties.put(
            "time_cy", (LaunchTimeRecorder.attributionEndTime
                    - LaunchTimeRecorder.attributionStartTime
                    )
        )
        EventReporter.report("need_time_cy", properties)

        viewModel.postSetDeviceInfo()
        if (ChannelUtils.checkFilter()) {
            // 调用服务端过滤器
            viewModel.postCommonFilter()
        } else {
            ChannelUtils.setGameCertain(false)
            ChannelUtils.isAuditMode = false
            showPage()
        }

        // Runs whichever filter branch was taken.
        checkUserState()
    }


    /**
     * Delivered on the main thread. Event code 1 means the game page has loaded. Before the start
     * view finishes, music is paused so it stays silent under the ad. After it finishes, music
     * replays if the ad flow has started. Code 3 marks a system launch and shows the start view ad
     * again. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMainEvent(event: MainEvent?) {
        event ?: return
        when (event.what) {
            1 -> {
                runOnUiThread {
                    viewModel.isGameLoaded = true
                    if (!viewModel.isStartViewFinish) {
                        pauseGameMusic()
                    } else if (!viewModel.isGameMusicPlaying && viewModel.isReadyForFirstLoad) {
                        replayGameMusic()
                    }
                    SensorsTrackUtils.track("成功进入游戏首页")
                }
            }

            3 -> {
                viewModel.isJustShowStart = true
                TrackConfig.setAppFromSystem(viewModel.isJustShowStart)
                showAd()
            }
        }
    }


    /**
     * The debug label appears and gets its long-press handler only when debugEnabled is true.
     */
    private fun setupDebugMode() {
        if (!ChannelConfig.debugEnabled) return
        findViewById<View>(R.id.tv_debug_mode).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_debug_mode).setOnLongClickListener(this)
    }

    /**
     * A long press on the debug label opens a dialog. Its first action opens the ad SDK's
     * activity; its second disables the label. Always returns true, consuming the press.
     */
    override fun onLongClick(v: View?): Boolean {
        when (v?.id) {
            R.id.tv_debug_mode -> {
                DMDialog(this, {
                    ScreenUtils.startActivity(this)
                }, {
                    v.isEnabled = false
                }).show()
            }
        }
        return true
    }

    private fun checkUserState() {
        //app签名状态
        checkSignature()
        //设备登出检测
        checkLogout()
    }

    /**
     * Privacy-change detection runs only when the logout check finds no logout is needed.
     */
    private fun checkLogout() {
        //设备登出检测
        ScreenUtils.deviceLogoutCheck(this, object : LogoutCheckCallback {
            override fun onLogoutCheckFinish(isNeedLogout: Boolean) {
                if (isNeedLogout) {
                    return
                }
                //隐私协议变更检测
                checkPrivacyChange()
            }

            override fun onFinish() {
            }
        })
    }


    private fun checkPrivacyChange() {
        //隐私政策变更检测
        ScreenUtils.policyChangeCheck(this)
    }

    private fun checkSignature() {
        //证书签名检测
        ScreenUtils.signatureCheck(EncodeUtils.encode(ChannelConfig.SIGN_FINGERPRINT))
    }

    override fun updatePermissionStatus(isGranted: Boolean) {
    }

    /**
     * Records a different ad-position event for new and returning users, then shows the start view
     * ad.
     */
    override fun showSplashAd() {
        //开屏广告

        if (SpUtils.isNewUser()) {
            StatisticsHelper.onEvent(AdPositionConfig.newUserSplashPositionCode)
        } else {
            StatisticsHelper.onEvent(AdPositionConfig.splashPositionCode)
        }

        showAd()
    }

    override fun onAdLoaded() {

    }

    override fun afterCheckPolicyHandle() {
    }

    /**
     * Stores the launch start time and reports the start event before the policy check begins.
     */
    override fun preCheckPolicyHandle() {
        LaunchTimeRecorder.startTime = System.currentTimeMillis()

        val properties = JSONObject()
        properties.put("activity_status", "启动")
        SensorsTrackUtils.track("need_time_cy", properties)
    }

    /**
     * When the network is connected, the remote or audit URL loads at once. Otherwise a HEAD
     * request is sent to the game URL. If it fails, the bundled page loads. If it answers, the
     * Content-Md5 header is compared with the Base64 MD5 of the bundled index.html. A match loads
     * the bundled page, any difference loads the remote one.
     */
    private fun showMainGamePage() {
        if (isPageLoad) return
        isPageLoad = true
        if (NetworkUtil.isNetworkConnected(this)) {
            showMainGamePage(false)
        } else {
            NetEngine.instance.head(ApiUrls.gameUrl(), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    showMainGamePage(true)
                }

                override fun onResponse(call: Call, response: Response) {
                    launch(Dispatchers.IO) {
                        val md5Info = response.headers().get("Content-Md5")
                        // The response is closed right after its header is read, so the connection
                        // is released before the asset is hashed.
                        response.close()
                        val contentMd5 = md5Info ?: ""
                        // Newlines are stripped so a line-wrapped Base64 result can still equal
                        // the single-line header value.
                        val indexMD5 = getLocalIndexMD5Base64().replace("\n", "")
                        Logger.i(
                            "Content-Md5：${contentMd5}，本地indexMD5：${indexMD5}",
                            "H5_CONNECT"
                        )
                        showMainGamePage(indexMD5 == contentMd5)
                    }
                }
            })
        }
    }

    //本地 web/index.html 的 MD5（Base64）
    fun getLocalIndexMD5Base64(): String {
        // Reads the whole asset into memory in 1024-byte chunks until read() returns -1, then
        // hashes the bytes. A missing asset makes open() throw.
        val inputStream = assets.open("web/index.html")
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var length = 0
        while ((inputStream.read(buffer).also { length = it }) != -1) {
            if (length > 0) {
                byteArrayOutputStream.write(buffer, 0, length)
            }
        }
        byteArrayOutputStream.flush()
        inputStream.close()
        return getFileMD5Base64(byteArrayOutputStream.toByteArray())
    }


}

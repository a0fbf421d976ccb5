package com.base.channel

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.common.game.ad.VideoAdManager
import com.common.game.web.AgreementActivity
import com.common.game.web.PolicyActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import unnamed.LaunchTimeRecorder

/**
 * Base of the launcher: runs the launch sequence (content view, privacy consent on the first
 * launch, the channel step, the splash permission) and is the scope of its coroutines.
 * [B] is the layout's binding type.
 */
abstract class ChannelActivity<B>(private val layoutId: Int) : AppCompatActivity(),
    CoroutineScope by MainScope() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeContentView()
        setContentView(layoutId)
        initView(savedInstanceState)
        preCheckPolicyHandle()
        val sp = getSharedPreferences("channel", MODE_PRIVATE)
        if (sp.getBoolean("policy_agreed", false)) {
            ChannelUtils.checkPolicy = false
            policyChecked()
            return
        }
        val text = SpannableString("欢迎使用！请阅读并同意《用户协议》和《隐私政策》后开始游戏。")
        link(text, "《用户协议》", AgreementActivity::class.java)
        link(text, "《隐私政策》", PolicyActivity::class.java)
        val message = TextView(this).apply {
            setPadding(48, 24, 48, 0)
            this.text = text
            movementMethod = LinkMovementMethod.getInstance()
        }
        AlertDialog.Builder(this).setTitle("用户协议与隐私政策").setView(message).setCancelable(false)
            .setPositiveButton("同意") { _, _ ->
                sp.edit().putBoolean("policy_agreed", true).apply()
                ChannelUtils.checkPolicy = true
                policyChecked()
            }
            .setNegativeButton("不同意") { _, _ -> finish() }
            .show()
    }

    private fun link(text: SpannableString, name: String, page: Class<*>) {
        val start = text.indexOf(name)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = startActivity(Intent(this@ChannelActivity, page))
        }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** After consent: the channel step (attribution, with the ad config) ends in [getChannelAfter]. */
    private fun policyChecked() {
        afterCheckPolicyHandle()
        LaunchTimeRecorder.attributionStartTime = System.currentTimeMillis()
        launch {
            runCatching { VideoAdManager.loadAdConfig() }
            getChannelAfter()
        }
    }

    /** Asks for the splash's permissions; the answer goes to [updatePermissionStatus]. */
    fun requestSplashPermission() {
        val missing = PERMISSIONS.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) updatePermissionStatus(true)
        else ActivityCompat.requestPermissions(this, missing.toTypedArray(), REQUEST_PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            updatePermissionStatus(grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        cancel()
    }

    abstract fun beforeContentView()
    open fun initView(savedInstanceState: Bundle?) {}
    abstract fun preCheckPolicyHandle()
    abstract fun afterCheckPolicyHandle()
    abstract fun getChannelAfter()
    abstract fun updatePermissionStatus(isGranted: Boolean)
    abstract fun showSplashAd()
    abstract fun goHomePage()

    companion object {
        private const val REQUEST_PERMISSION = 1001
        private val PERMISSIONS = listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}

/*
 * Hosts one X5WebFragment filling the content area and loads the URL that url() returns.
 * Subclasses override url() to fix a page. Back presses go to the fragment first, then to the
 * activity's default.
 */
package com.common.game.web

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.base.net.ApiUrls

/** Shows a web page (extras: title, url) in an [X5WebFragment]. */
open class X5WebActivity : AppCompatActivity() {
    private lateinit var fragment: X5WebFragment

    /**
     * The default reads the url extra; it is null when the extra is absent.
     */
    open fun url() = intent.getStringExtra("url")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("title")?.let { title = it }
        // url() is read during onCreate, so overrides can only use what exists by then.
        fragment = X5WebFragment().apply { arguments = Bundle().apply { putString("url", url()) } }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    override fun onBackPressed() {
        // The fragment returns false when it did not consume the press, and then the activity
        // closes.
        if (!fragment.onBackPressed()) super.onBackPressed()
    }
}

/** 隐私政策 */
class PolicyActivity : X5WebActivity() {
    override fun url() = ApiUrls.policyUrl()
}

/** 用户协议 */
class AgreementActivity : X5WebActivity() {
    override fun url() = ApiUrls.agreementUrl()
}

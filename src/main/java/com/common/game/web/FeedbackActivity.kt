/*
 * Builds a form in code: two text fields and a submit button. Submit sends both texts to the
 * server's feedback call on an IO coroutine, then switches to the main thread to toast the result.
 * Success closes the page.
 */
package com.common.game.web

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiRepository
import unnamed.SafeToast

/** 意见反馈: content and contact sent through ApiRepository.feedback. */
class FeedbackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = EditText(this).apply { hint = "请输入反馈内容" }
        val contact = EditText(this).apply { hint = "联系方式" }
        val send = Button(this).apply { text = "提交" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(content)
            addView(contact)
            addView(send)
        })
        send.setOnClickListener {
            // Disabling the button blocks a second submit while the request runs; it is enabled
            // again only after a failure.
            send.isEnabled = false
            CoroutineScope(Dispatchers.IO).launch {
                val answer = ApiRepository().feedback(content.text.toString(), contact.text.toString())
                // A missing body or a non-zero code counts as failure.
                val ok = answer.body()?.isSuccess == true
                withContext(Dispatchers.Main) {
                    SafeToast.makeText(this@FeedbackActivity, if (ok) "提交成功" else "提交失败", Toast.LENGTH_SHORT).show()
                    // On failure the typed text stays, so the user can submit again.
                    if (ok) finish() else send.isEnabled = true
                }
            }
        }
    }
}

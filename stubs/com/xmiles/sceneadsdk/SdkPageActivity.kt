/** Stands in for the ad SDK's own pages (debug, settings, promote link): shows which page was asked for. */
package com.xmiles.sceneadsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class SdkPageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("page") })
    }

    companion object {
        fun open(context: Context?, page: String) {
            context?.startActivity(Intent(context, SdkPageActivity::class.java).putExtra("page", page)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

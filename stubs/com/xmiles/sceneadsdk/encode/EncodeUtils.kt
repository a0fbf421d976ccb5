/** Stands in for the ad SDK's encoder: Base64 of the text's UTF-8 bytes. */
package com.xmiles.sceneadsdk.encode

import android.util.Base64

object EncodeUtils {
    fun encode(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
}

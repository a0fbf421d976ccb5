/** Stands in for Umeng's platform list, with each platform's app package. */
package com.umeng.socialize.bean

enum class SHARE_MEDIA(val pkg: String) {
    WEIXIN("com.tencent.mm"),
    ALIPAY("com.eg.android.AlipayGphone")
}

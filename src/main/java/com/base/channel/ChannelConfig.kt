/*
 * Holds the app's channel settings in one process-wide singleton. Fixed values are compile-time
 * constants, and the rest are mutable properties with defaults. The nested Builder's setters
 * overwrite these properties in place and return the builder, so calls can be chained. There is no
 * build step: each setter takes effect at once and every later reader sees the newest value.
 * Callers should run the chain at startup, before other code reads these fields.
 */
package com.base.channel

import com.base.R

object ChannelConfig {
    
    /**
     * These const values are inlined into calling code at compile time, so changing one means
     * recompiling the code that uses it. Builder has no setter for any of the four.
     */
    const val CHANNEL_ID = "30135"
    const val PRODUCT_ID = "105788"
    const val APP_ID = "YOUR_APP_ID"
    const val SIGN_FINGERPRINT = "7D:EB:5A:54:3C:97:45:E9:62:7B:15:6F:08:E9:2B:FE:96:40:F4:FA:0C:F6:7C:F0:31:44:6E:CD:E0:62:F3:73"

    
    /**
     * Builder has no setter for this flag, so it can only be changed by assigning
     * ChannelConfig.debugEnabled directly.
     */
    var debugEnabled: Boolean = false
    
    
    var adId: String = "250300"
    
    var appName: String = "成语爱挑战"
    
    var wechatAppId: String = "YOUR_WECHAT_APP_ID"
    
    var wechatAppSecret: String = "YOUR_WECHAT_APP_SECRET"
    
    var sdkKey: String = "YOUR_SDK_KEY"
    
    var sdkSecret: String = "YOUR_SDK_SECRET"
    
    var huaweiAppId: String = "YOUR_HUAWEI_APP_ID"
    
    var oppoAppKey: String = "YOUR_OPPO_APP_KEY"
    
    var xiaomiAppId: String = "YOUR_XIAOMI_APP_ID"
    
    var xiaomiAppKey: String = "YOUR_XIAOMI_APP_KEY"
    
    var sdkToken: String = "YOUR_SDK_TOKEN"
    
    var appSecret: String = "YOUR_APP_SECRET"
    
    var pushToken: String = "YOUR_PUSH_TOKEN"
    
    var publicKey: String = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALyxMfPpNma9/uJRo0vWI1wrKIa7Gb5pTwqt5A9DPKGPGHP67iD4Vhde1Vx7ltuiBpjdj/ZT79bU5ut1lSGnSj0CAwEAAQ=="
    
    var pushAppId: String = "YOUR_PUSH_APP_ID"
    
    var pushAppKey: String = "YOUR_PUSH_APP_KEY"
    
    var pushSecret: String = "YOUR_PUSH_SECRET"
    
    var mobAppKey: String = "YOUR_MOB_APP_KEY"
    
    var mobAppSecret: String = "17533"
    
    var bmobAppId: String = "YOUR_BMOB_APP_ID"
    
    var gameKey: String = "chengyuaitiaozhan"
    
    var cpId: String = "999"
    
    var platformId: String = "1"
    
    var certFingerprint: String = "11:3C:D5:B5:FB:96:34:6E:D4:54:DA:AD:FE:D7:9E:8F:71:F2:8B:74:3D:47:63:D7:0D:B9:F7:7D:13:46:8D:8D"
    
    /**
     * No range is checked on the way in: setRetryCount stores negative values unchanged.
     */
    var retryCount: Int = 0
    
    var extraData: String = ""
    
    /**
     * setPageSize accepts any Int, including zero or negatives, so code that reads this value must
     * cope with those.
     */
    var pageSize: Int = 100
    
    /**
     * Starts as the launcher icon resource until setIconResId replaces it.
     */
    var iconResId: Int = R.mipmap.ic_launcher
    /**
     * This property has no default. Reading it before setAutoStartCallback has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var outSideAutoStartRun: (String) -> Unit
    
    /**
     * This field, targetPackage and receiverClass stay null until their setters run, so readers
     * must handle the null case.
     */
    var targetClass: Class<*>? = null
    
    var targetPackage: String? = null
    
    var receiverClass: Class<*>? = null
    
    /**
     * 链式编辑器
     */
    val builder = Builder()
    
    /**
     * Builder keeps no state of its own, and every setter writes straight to ChannelConfig. A
     * fresh Builder() therefore acts the same as the shared builder instance. When a field is set
     * more than once, the last call wins.
     */
    class Builder {
        fun setIconResId(iconResId: Int): Builder{
            ChannelConfig.iconResId = iconResId
            return this
        }
        fun setRetryCount(retryCount: Int): Builder{
            ChannelConfig.retryCount = retryCount
            return this
        }
        fun setExtraData(id: String): Builder{
            ChannelConfig.extraData = id
            return this
        }
        fun setPageSize(pageSize: Int): Builder{
            ChannelConfig.pageSize = pageSize
            return this
        }
        fun setAdId(id: String): Builder{
            ChannelConfig.adId = id
            return this
        }
        fun setTargetClass(clazz: Class<*>): Builder{
            ChannelConfig.targetClass = clazz
            return this
        }
        fun setTargetPackage(className: String): Builder{
            ChannelConfig.targetPackage = className
            return this
        }
        fun setReceiverClass(clazz: Class<*>): Builder{
            ChannelConfig.receiverClass = clazz
            return this
        }
        fun setAppName(name: String): Builder{
            ChannelConfig.appName = name
            return this
        }
        fun setWechatAppId(id: String): Builder{
            ChannelConfig.wechatAppId = id
            return this
        }
        fun setWechatAppSecret(id: String): Builder{
            ChannelConfig.wechatAppSecret = id
            return this
        }
        fun setSdkKey(id: String): Builder{
            ChannelConfig.sdkKey = id
            return this
        }
        fun setQqAppKey(id: String): Builder{
            ChannelConfig.pushToken = id
            return this
        }
        fun setPushSecret(id: String): Builder{
            ChannelConfig.pushSecret = id
            return this
        }
        fun setPushAppId(id: String): Builder{
            ChannelConfig.pushAppId = id
            return this
        }
        fun setPushAppKey(id: String): Builder{
            ChannelConfig.pushAppKey = id
            return this
        }
        fun setCpId(id: String): Builder{
            ChannelConfig.cpId = id
            return this
        }
        fun setPlatformId(id: String): Builder{
            ChannelConfig.platformId = id
            return this
        }
        fun setMobAppKey(id: String): Builder{
            ChannelConfig.mobAppKey = id
            return this
        }
        fun setXiaomiAppId(id: String): Builder{
            ChannelConfig.xiaomiAppId = id
            return this
        }
        fun setUmengAppKey(id: String): Builder{
            ChannelConfig.sdkToken = id
            return this
        }
        fun setXiaomiAppKey(id: String): Builder{
            ChannelConfig.xiaomiAppKey = id
            return this
        }
        fun setAppSecret(id: String): Builder{
            ChannelConfig.appSecret = id
            return this
        }
        // Unlike the other setters, this one stores nothing in ChannelConfig. It only passes the
        // id on to ExternalIdHolder.setId.
        fun setExternalId(id: String): Builder{
            ExternalIdHolder.setId(id)
            return this
        }
        // This is the only way, through Builder, to initialize outSideAutoStartRun. Calling it
        // again replaces the earlier callback.
        fun setAutoStartCallback(run: (String) -> Unit): Builder{
            ChannelConfig.outSideAutoStartRun = run
            return this
        }
    }
}

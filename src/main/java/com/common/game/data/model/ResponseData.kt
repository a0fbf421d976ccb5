package com.common.game.data.model

/** Base of the server's answers: code 0 is success. */
open class ResponseData {
    var code: Int = 0
    var msg: String? = null
    val isSuccess get() = code == 0
}

class AuthResponse : ResponseData() {
    var data: Data? = null

    class Data(var userId: String? = null, var token: String? = null, var nickname: String? = null, var avatarUrl: String? = null)
}

class CheckAlipayResponse : ResponseData() {
    var data: Data? = null

    class Data(var bind: Boolean = false, var aliUserId: String? = null)
}

class CheckUpdateData : ResponseData() {
    var data: Data? = null

    class Data(var versionCode: Int = 0, var versionName: String? = null, var downloadUrl: String? = null, var content: String? = null, var forceUpdate: Boolean = false)
}

class CommonFilterResponse : ResponseData() {
    var data: DataBean? = null

    /** isAudit: the audit switch of this product and channel; city: the user's city. */
    class DataBean(var isAudit: Boolean = false, var city: String? = null)
}

class ShieldConfigResponse : ResponseData() {
    var data: Data? = null

    class Data(var adShield: Boolean = false)
}

/** A list of key/value settings: the system config, or the ad spaces (ad place to position). */
class SystemConfigResponse : ResponseData() {
    var data: List<Item>? = null

    class Item(var key: String? = null, var value: String? = null)
}

package com.common.game.data.model

/** A WeChat account from the sign-in, read from the platform's answer (Umeng's keys). */
class SocialInfo(private val data: Map<String, String>) {
    fun getUnionId() = data["unionid"] ?: data["uid"] ?: ""

    fun getOpenId() = data["openid"] ?: ""

    fun getIconUrl() = data["iconurl"] ?: ""

    fun getName() = data["name"] ?: ""

    fun getGender() = data["gender"] ?: ""

    fun getProvince() = data["province"] ?: ""

    fun getCity() = data["city"] ?: ""
}

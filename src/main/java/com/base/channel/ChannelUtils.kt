package com.base.channel

/** Channel state of this launch: audit mode and the server's filter, consent and shield switches. */
object ChannelUtils {
    /** Set from the server's common filter; true shows the audit page. */
    @JvmStatic
    var isAuditMode = false

    /** True when this launch asked for the privacy consent (the first launch). */
    var checkPolicy = false

    /** Whether the launch asks the server's common filter before showing the game. */
    var filterEnabled = true

    /** From the server's shield config: true hides ads. */
    var adShield = false

    @JvmField
    var userCityName = ""

    var isGameCertain = false
        private set

    fun isCheckPolicy() = checkPolicy

    fun checkFilter() = filterEnabled

    fun setGameCertain(certain: Boolean) {
        isGameCertain = certain
    }

    fun isAdShield() = adShield

    fun getUserCityName() = userCityName
}

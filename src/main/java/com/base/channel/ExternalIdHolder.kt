package com.base.channel

/** Holds the external id that ChannelConfig.Builder.setExternalId stores. */
object ExternalIdHolder {
    var id: String = ""
        private set

    fun setId(id: String) {
        this.id = id
    }
}

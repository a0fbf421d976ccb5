package org.greenrobot.eventbus

/** Stand-in for the obfuscated EventBus accessor: hands on to the default EventBus. */
class beijing private constructor(private val bus: EventBus) {
    fun chengdu(event: Any) = bus.post(event)

    companion object {
        @JvmStatic fun guangzhou() = beijing(EventBus.getDefault())
    }
}

package wendu.dsbridgex5

/**
 * Stand-in for DSBridge's completion handler that async bridge methods get:
 * [guangzhou] answers the page's call, [shanghai] sends progress data and keeps the call open.
 */
interface shanghai {
    fun guangzhou(result: Any?)

    fun shanghai(data: Any?)
}

package wendu.dsbridgex5

/**
 * Stand-in for DSBridge's completion handler that async bridge methods get:
 * [complete] answers the page's call, [setProgressData] sends progress data and keeps the call open.
 */
interface CompletionHandler {
    fun complete(result: Any?)

    fun setProgressData(data: Any?)
}

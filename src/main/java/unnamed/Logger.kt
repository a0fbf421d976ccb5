/*
 * Thin wrapper over Android Log with one default tag; only i accepts another tag.
 */
package unnamed

import android.util.Log

object Logger {
    private const val TAG = "GameShell"

    fun i(msg: String, tag: String = TAG) {
        Log.i(tag, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}

package unnamed

import android.content.Context
import android.widget.Toast
import com.base.util.MainThreadUtils

/** A toast that does nothing without a context and shows on the main thread. */
object SafeToast {
    fun interface Shown {
        fun show()
    }

    fun makeText(context: Context?, text: CharSequence, duration: Int) = Shown {
        context?.let { MainThreadUtils.runOnUiThread { Toast.makeText(it, text, duration).show() } }
    }

    fun makeText(context: Context?, resId: Int, duration: Int) = makeText(context, context?.getString(resId) ?: "", duration)
}

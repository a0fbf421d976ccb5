/*
 * Keeps one object per namespace, with a later registration replacing the earlier one, and posts
 * all script sent to the page onto the view's thread.
 */
package wendu.dsbridgex5

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for DSBridge's X5 web view (on the platform WebView): the page calls
 * `_dsbridge.call("ns.method", '{"data":{..},"_dscbstub":"cb"}')`; a call without `_dscbstub` runs the
 * object's method(JSONObject) and gets `{"code":0,"data":value}` back, one with it runs
 * method(JSONObject, CompletionHandler) whose answers reach `window[cb]` through evaluateJavascript.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
open class DWebView(context: Context) : WebView(context) {
    private val objects = HashMap<String, Any>()

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(this, "_dsbridge")
    }

    fun addJavascriptObject(obj: Any, namespace: String? = null) {
        objects[namespace ?: ""] = obj
    }

    /** The page's entry. */
    @JavascriptInterface
    fun call(methodName: String, argStr: String?): String {
        val obj = objects[methodName.substringBeforeLast('.', "")]
        val name = methodName.substringAfterLast('.')
        val args = JSONObject(argStr ?: "{}")
        val data = args.optJSONObject("data") ?: JSONObject()
        val cb = args.optString("_dscbstub")
        val found = obj?.javaClass?.methods?.filter { it.name == name && it.isAnnotationPresent(JavascriptInterface::class.java) }
        val m = found?.firstOrNull { it.parameterTypes.size == if (cb.isEmpty()) 1 else 2 } ?: found?.firstOrNull()
            ?: return JSONObject().put("code", -1).put("data", "").toString()
        if (m.parameterTypes.size == 1) return answer(m.invoke(obj, data))
        m.invoke(obj, data, object : CompletionHandler {
            override fun complete(result: Any?) = toPage(cb, result, true)

            override fun setProgressData(data: Any?) = toPage(cb, data, false)
        })
        return answer(null)
    }

    private fun answer(value: Any?) = JSONObject().put("code", 0).put("data", value ?: JSONObject.NULL).toString()

    private fun toPage(cb: String, value: Any?, complete: Boolean) {
        if (cb.isEmpty()) return
        val js = "window.$cb&&window.$cb(${answer(value)}.data);" + if (complete) "delete window.$cb;" else ""
        post { evaluateJavascript(js, null) }
    }

    /** Calls the page's handler [method] registered with dsBridge.register. */
    fun callHandler(method: String, args: Array<Any?> = emptyArray()) {
        // Unlike DSBridge, no return callback or callback id is sent, so the page handler's result
        // is lost.
        val msg = JSONObject().put("method", method).put("data", JSONArray(args).toString())
        post { evaluateJavascript("window._handleMessageFromNative($msg)", null) }
    }
}

package com.base.dsbridge

import com.base.AppCore
import com.base.net.NetEngine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler
import java.io.File
import java.io.IOException

/** Downloads the page's app (json: url) into the app's storage. */
object AppDownloadHelper {
    /** Progress goes to the page as {"progress":0..100}; the answer is {"status":1,"path":..} or {"status":0}. */
    fun downloadApp(jsonObject: JSONObject, handler: CompletionHandler) {
        val url = jsonObject.optString("url")
        val dir = AppCore.context().getExternalFilesDir("download") ?: File(AppCore.context().filesDir, "download")
        val file = File(dir.apply { mkdirs() }, url.substringAfterLast('/').substringBefore('?').ifEmpty { "app.apk" })
        val fail = JSONObject().put("status", 0).toString()
        val httpUrl = HttpUrl.parse(url) ?: return handler.complete(fail)
        NetEngine.downOkHttp.newCall(Request.Builder().url(httpUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = handler.complete(fail)

            override fun onResponse(call: Call, response: Response) = response.use {
                val body = it.body()
                if (!it.isSuccessful || body == null) return handler.complete(fail)
                val total = body.contentLength()
                var done = 0L
                var sent = -1L
                file.outputStream().use { out ->
                    val input = body.byteStream()
                    val buf = ByteArray(8192)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        val pct = if (total > 0) done * 100 / total else -1
                        if (pct != sent) handler.setProgressData(JSONObject().put("progress", pct).toString()).also { sent = pct }
                    }
                }
                handler.complete(JSONObject().put("status", 1).put("path", file.path).toString())
            }
        })
    }
}

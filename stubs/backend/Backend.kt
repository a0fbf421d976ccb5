/** Stands in for the app's backend server: every ApiService endpoint, the panel's, the game page and analytics. */
package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * A small HTTP server that keeps what it is sent (per deviceId, the common param) and answers from
 * that state and from the data files in [dir]. State is public for tests to read and set.
 */
class Backend(val port: Int, val dir: File = File("stubs/backend/data")) {

    /** One request as received: the common header (phead) and the JSON body (empty if none). */
    class Req(val method: String, val path: String, val phead: String?, val body: JsonObject)

    val requests = CopyOnWriteArrayList<Req>()
    val devices = ConcurrentHashMap<String, JsonObject>()
    val pushStatus = ConcurrentHashMap<String, Int>()
    val feedback = CopyOnWriteArrayList<JsonObject>()
    /** ECPM reports: path and body. */
    val ecpm = CopyOnWriteArrayList<Req>()
    /** Alipay binding: deviceId to aliUserId. */
    val alipay = ConcurrentHashMap<String, String>()
    /** WeChat accounts by deviceId: userId, token, nickname, avatarUrl. */
    val accounts = ConcurrentHashMap<String, JsonObject>()
    /** Reported downloads by appId. */
    val downloads = ConcurrentHashMap<Int, Int>()
    val analytics = AtomicInteger()
    /** Paths answered with HTTP 500 while listed. */
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** The data answered by the config endpoints, by file name (conf, filter, shield, adspace, version, apps). */
    val data = ConcurrentHashMap<String, JsonElement>()
    /** The game page's bytes. */
    @Volatile
    var page: ByteArray = ByteArray(0)

    init {
        reset()
    }

    /** Forgets all that was sent and reloads the data files. */
    fun reset() {
        listOf(requests, feedback, ecpm).forEach { it.clear() }
        listOf(devices, pushStatus, alipay, accounts, downloads, data).forEach { it.clear() }
        failing.clear()
        analytics.set(0)
        dir.listFiles { f -> f.name.endsWith(".json") }!!.forEach {
            data[it.name.removeSuffix(".json")] = JsonParser.parseString(it.readText())
        }
        page = File(dir, "game.html").readBytes()
    }

    /** Sets a data file's answer from JSON text. */
    fun set(name: String, json: String) {
        data[name] = JsonParser.parseString(json)
    }

    fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = runCatching { JsonParser.parseString(text).asJsonObject }.getOrElse { JsonObject() }
            val req = Req(ex.requestMethod, path, ex.requestHeaders.getFirst("phead"), body)
            requests.add(req)
            if (path in failing) return send(ex, 500, """{"code":500,"msg":"server error"}""".toByteArray())
            if ("/cdgame/" in path && path.endsWith("/index.html")) return sendPage(ex)
            if (path.startsWith("/files/")) {
                val file = File(dir, path.substringAfterLast('/'))
                return if (file.isFile) send(ex, 200, file.readBytes()) else send(ex, 404, ByteArray(0))
            }
            if (path == "/sa") {
                analytics.incrementAndGet()
                return send(ex, 200, ByteArray(0))
            }
            val answer = answer(path.substringAfterLast('/'), body, req) ?: return send(ex, 404, ByteArray(0))
            val host = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port")
            val json = JsonObject().apply {
                addProperty("code", 0)
                addProperty("msg", "")
                add("data", answer)
            }
            ex.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            send(ex, 200, Gson().toJson(json).replace("{host}", host).toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, ByteArray(0))
        } finally {
            ex.close()
        }
    }

    /** The data of the answer to an API call, by the last part of its path; null when unknown. */
    private fun answer(name: String, body: JsonObject, req: Req): JsonElement? {
        fun str(key: String) = body.get(key)?.takeUnless { it.isJsonNull }?.asString
        val id = str("deviceId") ?: ""
        return when (name) {
            "setDeviceInfo" -> JsonNull.INSTANCE.also { devices[id] = body }
            "updatePushStatus" -> JsonNull.INSTANCE.also { pushStatus[id] = body.get("pushStatus").asInt }
            "feedback" -> JsonNull.INSTANCE.also { feedback.add(body) }
            "openEcpm", "openScreenECPM", "firstEcpmUpload", "adStat" -> JsonNull.INSTANCE.also { ecpm.add(req) }
            "save" -> JsonNull.INSTANCE.also { alipay[id] = str("aliUserId") ?: "" }
            "checkBind" -> JsonObject().apply {
                addProperty("bind", alipay.containsKey(id))
                addProperty("aliUserId", alipay[id])
            }
            "weChat" -> accounts.computeIfAbsent(id) {
                JsonObject().apply {
                    addProperty("userId", "u" + (accounts.size + 1))
                    addProperty("token", UUID.randomUUID().toString())
                    addProperty("nickname", str("nickname"))
                    addProperty("avatarUrl", str("avatarUrl"))
                }
            }
            "download" -> JsonNull.INSTANCE.also { downloads.merge(body.get("appId").asInt, 1, Int::plus) }
            "confList" -> data["conf"]
            "common_filter" -> data["filter"]
            "shieldConfig" -> data["shield"]
            "loadAdSpace" -> data["adspace"]
            "update" -> data["version"]
            "index" -> data["apps"]
            else -> null
        }
    }

    /** The game page; HEAD and GET carry its Content-Md5 (Base64 of the MD5, one line). */
    private fun sendPage(ex: HttpExchange) {
        val bytes = page
        val md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes))
        ex.responseHeaders.add("Content-Md5", md5)
        ex.responseHeaders.add("Content-Type", "text/html; charset=UTF-8")
        if (ex.requestMethod == "HEAD") ex.sendResponseHeaders(200, -1) else send(ex, 200, bytes)
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray) {
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    companion object {
        private var shared: Backend? = null

        /**
         * The stand-in on the port of app.host (default 18765), started once per JVM. The server is kept
         * in the system properties: a class loader that loads this class again (another Robolectric
         * sandbox) routes it to its own Backend, and back again when its tests call this.
         */
        @JvmStatic
        @Synchronized
        fun shared(): Backend {
            val backend = shared ?: Backend(System.getProperty("app.host")?.let { URI(it).port } ?: 18765)
            shared = backend
            val props = System.getProperties()
            synchronized(props) {
                if (props["backend.owner"] !== backend) {
                    val server = props["backend.server"] as HttpServer?
                        ?: HttpServer.create(InetSocketAddress("127.0.0.1", backend.port), 0).apply {
                            executor = Executors.newCachedThreadPool()
                            start()
                            props["backend.server"] = this
                        }
                    runCatching { server.removeContext("/") }
                    server.createContext("/") { backend.handle(it) }
                    props["backend.owner"] = backend
                }
            }
            return backend
        }
    }
}

/** Runs the stand-in alone: -Dapp.host=http://127.0.0.1:PORT picks the port. */
fun main(args: Array<String>) {
    println("backend on port " + Backend.shared().port)
}

/*
 * Runs each ApiRepository call against the shared Backend HTTP server and checks both what the
 * caller gets and what the server recorded. call runs a request blocking and demands a Success
 * with data, and commonParams then checks the common header and body params on every recorded
 * request.
 */
package unnamed

import backend.Backend
import com.base.net.ApiUrls
import com.base.net.HostConfig
import com.base.net.NetEngine
import com.base.net.sandwich.handler.ApiResponse
import com.base.util.ApiParamUtil
import com.base.util.EnvUtil
import com.google.gson.JsonParser
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

/** Each ApiRepository call reaches the backend stand-in; its caller gets the answer. */
@RunWith(RobolectricTestRunner::class)
class ApiRepositoryTest {
    /**
     * JUnit makes a new instance per test, so reset() here clears the server's recorded state and
     * reloads its data files before each test.
     */
    private val backend = Backend.shared().apply { reset() }
    private val repo = ApiRepository()

    /**
     * Any answer other than Success fails the cast, and null data fails the !!, so either one ends
     * the test with an exception.
     */
    private fun <T> call(block: suspend ApiRepository.() -> ApiResponse<T>): T =
        (runBlocking { repo.block() } as ApiResponse.Success<T>).data!!

    /**
     * Runs after every test over each recorded request, 500 answers included; a call that never
     * reached the server is not checked.
     */
    @After
    fun commonParams() = backend.requests.forEach {
        assertNotNull(it.phead)
        assertTrue(it.body.keySet().containsAll(listOf("prdId", "channel", "deviceId", "timestamp")))
    }

    @Test
    fun accountCalls() {
        call { setDeviceInfo() }
        val id = backend.requests[0].body["deviceId"].asString
        assertTrue(backend.devices.containsKey(id))
        // The token is a random UUID made on the server's first weChat call for this deviceId, so
        // it is compared with the stored account, not with a fixed value.
        val auth = call { weChatLogin("un", "nick", "open", "1", "a.png") }.data!!
        assertEquals(listOf("nick", "a.png", backend.accounts[id]!!["token"].asString), listOf(auth.nickname, auth.avatarUrl, auth.token))
        assertEquals(false, call { checkAlipayBind() }.data!!.bind)
        call { saveAliPay("ali1") }
        assertEquals("ali1", call { checkAlipayBind() }.data!!.aliUserId)
        call { updatePushStatus(1) }
        call { feedback("slow", "qq") }
        assertEquals(1, backend.pushStatus[id])
        assertEquals(listOf("slow", "qq"), listOf("content", "contact").map { backend.feedback[0][it].asString })
    }

    @Test
    fun ecpmReports() {
        call { reportEcpm(1.5) }
        call { openScreenEcpm(2.5) }
        call { openEcpm(3.5) }
        call { firstEcpmUpload(2, 4.5) }
        // Each entry is the last path segment, then the ecpm (or openEcpm) field, then type, and a
        // missing field prints as null; reportEcpm(1.5) therefore shows as adStat 1.5 1.
        assertEquals(
            listOf("adStat 1.5 1", "openScreenECPM 2.5 null", "openEcpm 3.5 null", "firstEcpmUpload 4.5 2"),
            backend.ecpm.map { "${it.path.substringAfterLast('/')} ${it.body["ecpm"] ?: it.body["openEcpm"]} ${it.body["type"]}" }
        )
    }

    @Test
    fun configCalls() {
        backend.set("filter", """{"isAudit":true,"city":"Xian"}""")
        backend.set("shield", """{"adShield":true}""")
        assertTrue(call { getShieldConfig() }.data!!.adShield)
        call { commonFilter(2) }.data!!.let { assertEquals(true to "Xian", it.isAudit to it.city) }
        assertEquals(2, backend.requests.last().body["type"].asInt)
        assertEquals("1.1.0", call { checkUpdate() }.data!!.versionName)
        assertEquals("hello", call { getSystemConfig { ApiParamUtil.apiParam() } }.data!!.first { it.key == "notice" }.value)
        assertEquals("20019", call { getAdConfig() }.data!!.first { it.key == "video" }.value)
    }

    @Test
    fun errorPaths() {
        // The server matches the full request path and answers HTTP 500, which the repository
        // turns into Error with code 500.
        backend.failing += ApiUrls.feedbackPath
        assertEquals(500, (runBlocking { repo.feedback("a", "b") } as ApiResponse.Error).code)
        val host = HostConfig.host
        // Binding port 0 and closing the socket gives a free port that nothing listens on, so the
        // call fails to connect; the host is put back before the assertion.
        HostConfig.host = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        val answer = runBlocking { repo.checkUpdate() }
        HostConfig.host = host
        assertTrue(answer is ApiResponse.Exception)
    }

    /** OkHttp refuses other than ASCII in a header unless told; the phead carries the device model. */
    @Test
    fun nonAsciiDeviceModel() {
        ShadowBuild.setModel("红米 Note 12")
        assertTrue(runBlocking { repo.getShieldConfig() } is ApiResponse.Success)
        // ISO-8859-1 maps each character of the received header back to one raw byte; decoding
        // those bytes with the default charset must give the model, so the header went out as
        // UTF-8.
        val phead = String(backend.requests.single().phead!!.toByteArray(Charsets.ISO_8859_1))
        assertEquals("红米 Note 12", JsonParser.parseString(phead).asJsonObject["phoneType"].asString)
    }

    /** The package-test switch picks the endpoint (seen before OuterInterceptor's redirect). */
    @Test
    fun packageTestSwitch() {
        val retrofit = NetEngine.instance.getCallShowRetrofit()
        val hosts = mutableListOf<String>()
        // The recorder goes in at index 0, ahead of the client's other interceptors, so it logs
        // each host before anything rewrites the URL.
        val client = (retrofit.callFactory() as OkHttpClient).newBuilder().apply {
            interceptors().add(0, Interceptor { hosts += it.request().url().host(); it.proceed(it.request()) })
        }.build()
        // apiHelper is private, so reflection swaps in a service built on the recording client.
        ApiRepository::class.java.getDeclaredField("apiHelper").apply { isAccessible = true }
            .set(repo, retrofit.newBuilder().client(client).build().create(ApiService::class.java))
        try {
            for (test in listOf(true, false)) {
                EnvUtil.packageTest = test
                call { weChatLogin("u", "n", "o", "1", "a") }
                call { reportEcpm(1.0) }
            }
        } finally {
            EnvUtil.packageTest = false
        }
        assertEquals(listOf("api.test.example", "api.test.example", "api.prod.example", "api.prod.example"), hosts)
    }
}

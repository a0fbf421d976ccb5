/*
 * Robolectric tests of NetEngine. setUp gives it the certificate from the test keystore, a
 * hostname verifier that accepts any host, and timeouts in seconds. One test checks that a HEAD to
 * the game URL carries the Content-Md5 of the backend's page. The other starts a local HTTPS
 * server with the same key, then checks the timeouts, the verifier and a successful HEAD, and
 * expects downOkHttp to fail the handshake.
 */
package com.base.net

import backend.Backend
import com.base.util.getFileMD5Base64
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.IOException

/**
 * NetEngine.head and SslConfig. Own sandbox (instrumentedPackages keys it): NetEngine's client is
 * built after setUp's settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.base.net"])
class NetEngineTest {
    private val pw = "secret".toCharArray()
    /**
     * The resource tls.jks must open with pw. Its entry tls serves as the local server's identity
     * and as the certificate the client trusts.
     */
    private val keys = KeyStore.getInstance("JKS").apply { load(NetEngineTest::class.java.getResourceAsStream("tls.jks"), pw) }
    /**
     * Accepts any host name; the second test checks that the client holds this exact instance.
     */
    private val verifier = HostnameVerifier { _, _ -> true }

    @Before
    fun setUp() {
        // Only the third argument, the certificate stream, is given; the first two are null.
        NetEngine.instance.setSslCertificates(null, null, keys.getCertificate("tls").encoded.inputStream())
        NetEngine.instance.setHostnameVerifier(verifier)
        NetEngine.instance.setTimeouts(5, 6, 7)
    }

    /**
     * Waits up to 10 seconds for the callback; a failure or a timeout comes out of get as an
     * exception.
     */
    private fun head(url: String): Response = CompletableFuture<Response>().also {
        NetEngine.instance.getCallShowRetrofit()
        NetEngine.instance.head(url, object : Callback {
            override fun onFailure(call: Call, e: IOException) { it.completeExceptionally(e) }
            override fun onResponse(call: Call, response: Response) { it.complete(response) }
        })
    }.get(10, TimeUnit.SECONDS)

    @Test
    fun headGivesPageMd5() {
        val backend = Backend.shared().apply { reset(); page = "<html>v2</html>".toByteArray() }
        // The MD5 helper's Base64 may contain line breaks, so they are stripped before comparing
        // with the header.
        assertEquals(getFileMD5Base64(backend.page).replace("\n", ""), head(ApiUrls.gameUrl()).header("Content-Md5"))
    }

    @Test
    fun sslConfigTrustsGivenCertificate() {
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pw) }
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
            // Answers every path with 204 and no body, since length -1 means none.
            createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
            start()
        }
        val url = "https://127.0.0.1:${server.address.port}"
        // The real host is saved and restored in finally so other tests reach their usual server.
        val host = HostConfig.host
        try {
            val client = NetEngine.instance.getCallShowRetrofit().callFactory() as OkHttpClient
            // setUp's seconds become milliseconds: 5, 6 and 7 give connect 5000, write 6000 and
            // read 7000.
            assertEquals(listOf(5000, 6000, 7000), listOf(client.connectTimeoutMillis(), client.writeTimeoutMillis(), client.readTimeoutMillis()))
            assertSame(verifier, client.hostnameVerifier())
            HostConfig.host = url
            // Pointing the host at the local server makes gameUrl resolve there.
            assertEquals(204, head(ApiUrls.gameUrl()).code())
            // downOkHttp is expected not to trust the local server's certificate, so its request
            // throws during the handshake.
            assertThrows(SSLException::class.java) { NetEngine.downOkHttp.newCall(Request.Builder().url(url).build()).execute() }
        } finally {
            HostConfig.host = host
            server.stop(0)
        }
    }
}

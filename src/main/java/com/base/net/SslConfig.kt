/*
 * Builds a TLS socket factory and a matching trust manager for NetEngine from an optional BKS
 * client key store and optional CA certificate streams. The init block turns the certificates into
 * a trust store and the key store into key managers. It then always wraps the trust side in
 * FallbackTrustManager, which checks server chains against the system CAs first and against the
 * custom certificate second.
 */
package com.base.net

import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 类描述：SSL配置类
 */
class SslConfig(bksFile: InputStream?, password: String?, vararg certificates: InputStream) {
    
    val trustManager: X509TrustManager
    val sslSocketFactory: SSLSocketFactory

    init {
        val trustManagers = createTrustManagers(*certificates)
        val keyManagers = createKeyManagers(bksFile, password)
        val sslContext = SSLContext.getInstance("TLS")
        
        // If no certificate was given or it failed to load, the wrapper gets a null fallback and
        // only the system CAs decide.
        trustManager = trustManagers?.let {
            FallbackTrustManager(findX509TrustManager(it))
        } ?: FallbackTrustManager(null)
        
        // Null key managers make SSLContext use its defaults, so a missing or unreadable BKS file
        // means no client certificate. The null random source selects the default as well.
        sslContext.init(keyManagers, arrayOf<TrustManager>(trustManager), null)
        sslSocketFactory = sslContext.socketFactory
    }

    /**
     * 创建密钥管理器
     */
    private fun createKeyManagers(bksFile: InputStream?, password: String?): Array<KeyManager>? {
        // Both the stream and the password are required, and the same password opens both the
        // store and its keys. Any load error is printed and yields null.
        if (bksFile == null || password == null) return null
        
        return try {
            val clientKeyStore = KeyStore.getInstance("BKS")
            clientKeyStore.load(bksFile, password.toCharArray())
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            kmf.init(clientKeyStore, password.toCharArray())
            kmf.keyManagers
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 创建信任管理器（仅使用第一个证书）
     */
    private fun createTrustManagers(vararg certificates: InputStream): Array<TrustManager>? {
        if (certificates.isNullOrEmpty()) return null
        
        return try {
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with null creates an empty store to hold the custom certificate.
            keyStore.load(null)
            
            // Only certificates[0] is read, under the alias 1, and only that stream is closed
            // here; any further streams are left untouched.
            if (certificates.isNotEmpty()) {
                val certStream = certificates[0]
                keyStore.setCertificateEntry("1", certificateFactory.generateCertificate(certStream))
                certStream.close()
            }
            
            // The default factory built over this store yields trust managers that accept chains
            // leading to the added certificate.
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(keyStore)
            trustManagerFactory.trustManagers
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 查找X509信任管理器
     */
    private fun findX509TrustManager(trustManagers: Array<TrustManager>): X509TrustManager? {
        // Returns the first X509TrustManager in array order, or null if there is none.
        for (trustManager in trustManagers) {
            if (trustManager is X509TrustManager) {
                return trustManager
            }
        }
        return null
    }

    /**
     * 全信任管理器
     */
    inner class TrustAllManager : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    /**
     * 降级信任管理器：先用系统信任管理器校验，失败后再用自定义证书校验
     */
    inner class FallbackTrustManager(private val fallback: X509TrustManager?) : X509TrustManager {
        private var systemTrustManager: X509TrustManager? = null

        init {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default CA certificates.
            tmf.init(null as KeyStore?)
            val trustManagers = tmf.trustManagers
            systemTrustManager = findX509TrustManager(trustManagers!!)
        }

        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        /**
         * Example: a server chain issued by the custom CA fails the system check with a
         * CertificateException, then passes the fallback check. If fallback is null, the original
         * exception is rethrown, and a missing system manager counts as a failure.
         */
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            try {
                systemTrustManager?.checkServerTrusted(chain, authType)
                    ?: throw CertificateException("No system trust manager available")
            } catch (e: CertificateException) {
                (fallback ?: throw e).checkServerTrusted(chain, authType)
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }
}

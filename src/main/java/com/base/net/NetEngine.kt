/*
 * Builds and caches the app's HTTP stack: one shared OkHttpClient with a disk cache, timeouts, two
 * app interceptors, logging and optional custom TLS, plus the Retrofit instances built on that
 * client. configure, setTimeouts, setSslCertificates and setHostnameVerifier only take effect if
 * they are called before the client is first built. After that the client is reused, and each
 * Retrofit keeps the client it was built with. Retrofit instances live in a map keyed by base URL
 * or by a fixed name.
 */
package com.base.net

import android.content.Context
import android.util.Log
import com.base.BaseApp
import com.base.net.interceptor.InnerInterceptor
import com.base.net.interceptor.OuterInterceptor
import com.base.net.sandwich.coroutines.CoroutinesCallAdapterFactory
import com.base.channel.ChannelConfig
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import java.io.File
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import kotlin.LazyThreadSafetyMode
import okhttp3.Cache
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 类描述：核心网络引擎类
 */
class NetEngine private constructor() {
    
    private lateinit var context: Context
    /**
     * This flag is only read back through isDebug; the logging interceptor goes by
     * ChannelConfig.debugEnabled instead.
     */
    private var debug = false
    
    fun isDebug(): Boolean = debug
    
    // SSL配置
    private var sslConfig: SslConfig? = null
    
    // 主机名验证器
    private var hostnameVerifier: HostnameVerifier? = null
    
    companion object {
        // 单例模式
        val instance: NetEngine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Creating the instance also creates the disk cache from BaseApp.getContext(), so that
            // context must exist before the first access. The cache limit is 100 * 1024 * 1024 =
            // 104,857,600 bytes.
            NetEngine()
        }
        
        // 简单下载用的OkHttpClient
        val downOkHttp: OkHttpClient by lazy {
            // This is a separate client with a 10 second connect timeout and none of the main
            // client's cache, interceptors or TLS settings.
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()
        }
    }
    
    /**
     * 配置网络引擎
     */
    fun configure(context: Context, debug: Boolean = false): NetEngine {
        // configure must run before the client is built, because buildOkHttpClient reads this
        // lateinit field. If the field is unset, the UninitializedPropertyAccessException is a
        // RuntimeException and is caught below, so the client is built without the two app
        // interceptors.
        this.context = context
        this.debug = debug
        return this
    }

    // 缓存配置
    private val cache = Cache(File(BaseApp.getContext().cacheDir, ".netCache"), 100 * 1024 * 1024L)
    
    // 拦截器列表
    private val interceptors = ArrayList<Interceptor>()
    
    // 超时配置
    private var connectTimeout = 60L
    private var writeTimeout = 60L
    private var readTimeout = 60L
    
    /**
     * 设置超时时间
     */
    fun setTimeouts(
        connectTimeout: Long = 60L,
        writeTimeout: Long = 60L,
        readTimeout: Long = 60L
    ): NetEngine {
        this.connectTimeout = connectTimeout
        this.writeTimeout = writeTimeout
        this.readTimeout = readTimeout
        return this
    }
    
    /**
     * 设置SSL证书
     */
    fun setSslCertificates(bksFile: InputStream?, password: String?, vararg certificates: InputStream) {
        sslConfig = SslConfig(bksFile, password, *certificates)
    }
    
    /**
     * 设置主机名验证器
     */
    fun setHostnameVerifier(hostnameVerifier: HostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier
    }

    /**
     * 获取OkHttpClient客户端
     */
    private fun getOkHttpClient(): OkHttpClient {
        // Once okHttpClient is set, later timeout, TLS or verifier changes are ignored.
        return if (::okHttpClient.isInitialized) okHttpClient else buildOkHttpClient()
    }
    
    private lateinit var okHttpClient: OkHttpClient
    
    /**
     * 构建OkHttpClient
     */
    private fun buildOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .cache(cache)
        
        // 添加拦截器
        try {
            // Clearing first keeps a rebuild from adding the same interceptors twice.
            interceptors.clear()
            interceptors.add(OuterInterceptor(context))
            interceptors.add(InnerInterceptor(context))
            
            interceptors.forEach {
                builder.addInterceptor(it)
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        
        // 添加日志拦截器
        val httpLoggingInterceptor = LoggingInterceptor.Builder()
            .tag("HttpLog")
            .loggable(ChannelConfig.debugEnabled) // 仅调试时打印
            .setLevel(Level.BASIC)
            .log(Log.INFO)
            .build()
        // OkHttp runs application interceptors in the order they were added, so logging sees each
        // request after OuterInterceptor and InnerInterceptor have handled it.
        builder.addInterceptor(httpLoggingInterceptor)
        
        // 配置SSL
        sslConfig?.let {
            builder.sslSocketFactory(it.sslSocketFactory, it.trustManager)
        }
        
        // 配置主机名验证
        hostnameVerifier?.let {
            builder.hostnameVerifier(it)
        }
        
        return builder.build().also { okHttpClient = it }
    }

    // Retrofit实例缓存
    private val retrofitMap = ConcurrentHashMap<String, Retrofit>()

    /**
     * 获取Retrofit实例
     */
    private fun getRetrofit(baseUrl: String): Retrofit {
        // Instances are keyed by the exact base URL string, so the test and production hosts get
        // separate instances.
        if (retrofitMap.containsKey(baseUrl)) {
            return retrofitMap[baseUrl]!!
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        retrofitMap[baseUrl] = retrofit
        return retrofit
    }
    
    /**
     * 创建API服务
     */
    fun <T> createService(service: Class<T>): T {
        return getRetrofit(ApiUrls.baseUrl()).create(service)
    }

    private val callShowBaseUrl = "callShow"

    /**
     * 获取CallShow Retrofit实例
     */
    fun getCallShowRetrofit(): Retrofit {
        // This instance is stored under the name callShow rather than a URL, so it never replaces
        // the createService instance for the same host. Unlike that one, it adds the coroutine
        // call adapter, and its base URL is fixed by whichever environment is active at the first
        // call.
        if (retrofitMap.containsKey(callShowBaseUrl)) {
            return retrofitMap[callShowBaseUrl]!!
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(ApiUrls.baseUrl())
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutinesCallAdapterFactory())
            .build()

        retrofitMap[callShowBaseUrl] = retrofit
        return retrofit
    }
    
    /**
     * HEAD请求（需已构建OkHttpClient）
     */
    fun head(url: String, callback: Callback) {
        val request: Request = Request.Builder().head().url(url).build()
        // head uses the field directly, so calling it before any Retrofit or client has been built
        // throws UninitializedPropertyAccessException.
        okHttpClient.newCall(request).enqueue(callback)
    }
}

/*
 * Builds an OkHttp HttpLoggingInterceptor that writes through Log.println with the set tag and
 * priority; logging stays off unless loggable(true) is called.
 */
package com.ihsanbal.logging

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/** Replacement for ihsanbal's LoggingInterceptor: hands on to OkHttp's logging interceptor. */
enum class Level(val okLevel: HttpLoggingInterceptor.Level) {
    NONE(HttpLoggingInterceptor.Level.NONE), BASIC(HttpLoggingInterceptor.Level.BASIC),
    HEADERS(HttpLoggingInterceptor.Level.HEADERS), BODY(HttpLoggingInterceptor.Level.BODY)
}

class LoggingInterceptor private constructor(private val delegate: Interceptor) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = delegate.intercept(chain)

    class Builder {
        private var tag = "LoggingI"
        private var loggable = false
        private var level = Level.BASIC
        private var priority = Log.INFO

        fun tag(tag: String) = apply { this.tag = tag }
        fun loggable(loggable: Boolean) = apply { this.loggable = loggable }
        fun setLevel(level: Level) = apply { this.level = level }
        fun log(priority: Int) = apply { this.priority = priority }

        fun build(): LoggingInterceptor {
            val logger = HttpLoggingInterceptor { Log.println(priority, tag, it) }
            logger.level = if (loggable) level.okLevel else HttpLoggingInterceptor.Level.NONE
            return LoggingInterceptor(logger)
        }
    }
}

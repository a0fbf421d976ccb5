package com.common.daoliang.http.rx

import com.google.gson.Gson
import java.lang.reflect.ParameterizedType

/** Parses the answer's JSON into T, the subclass's type argument. */
abstract class DLGsonConsumer<T> {
    abstract fun onSuccess(data: T)

    open fun onFailure(e: Throwable) {}

    fun accept(json: String) {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val data: T = try {
            Gson().fromJson<T>(json, type) ?: throw IllegalStateException("empty answer")
        } catch (e: Exception) {
            return onFailure(e)
        }
        onSuccess(data)
    }
}

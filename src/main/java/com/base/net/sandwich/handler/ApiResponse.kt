package com.base.net.sandwich.handler

import retrofit2.Response

/** The answer of a suspend ApiService call: success with the body, error with the response, or exception. */
sealed class ApiResponse<out T> {
    /** The body of a successful call, else null. */
    fun body(): T? = (this as? Success<T>)?.data

    class Success<T>(val response: Response<T>) : ApiResponse<T>() {
        val data: T? get() = response.body()
    }

    class Error<T>(val response: Response<T>) : ApiResponse<T>() {
        val code: Int get() = response.code()
    }

    class Exception<T>(val exception: Throwable) : ApiResponse<T>()
}

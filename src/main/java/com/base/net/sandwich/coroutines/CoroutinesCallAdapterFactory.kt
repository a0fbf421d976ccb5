package com.base.net.sandwich.coroutines

import com.base.net.sandwich.handler.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/** Makes ApiService's suspend functions return [ApiResponse] instead of throwing. */
class CoroutinesCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null
        val wrapper = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(wrapper) != ApiResponse::class.java) return null
        val bodyType = getParameterUpperBound(0, wrapper as ParameterizedType)
        return object : CallAdapter<Any, Call<ApiResponse<Any>>> {
            override fun responseType() = bodyType
            override fun adapt(call: Call<Any>): Call<ApiResponse<Any>> = WrapperCall(call)
        }
    }

    private class WrapperCall<T>(private val delegate: Call<T>) : Call<ApiResponse<T>> {
        override fun enqueue(callback: Callback<ApiResponse<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    callback.onResponse(this@WrapperCall, Response.success(wrap(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onResponse(this@WrapperCall, Response.success(ApiResponse.Exception(t)))
                }
            })
        }

        override fun execute(): Response<ApiResponse<T>> = Response.success(
            try { wrap(delegate.execute()) } catch (e: Exception) { ApiResponse.Exception(e) }
        )

        private fun wrap(response: Response<T>): ApiResponse<T> =
            if (response.isSuccessful) ApiResponse.Success(response) else ApiResponse.Error(response)

        override fun clone(): Call<ApiResponse<T>> = WrapperCall(delegate.clone())
        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}

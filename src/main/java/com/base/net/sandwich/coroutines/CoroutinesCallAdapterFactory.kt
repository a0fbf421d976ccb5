package com.base.net.sandwich.coroutines

import com.base.net.sandwich.handler.guangzhou
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/** Makes ApiService's suspend functions return [guangzhou] instead of throwing. */
class CoroutinesCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null
        val wrapper = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(wrapper) != guangzhou::class.java) return null
        val bodyType = getParameterUpperBound(0, wrapper as ParameterizedType)
        return object : CallAdapter<Any, Call<guangzhou<Any>>> {
            override fun responseType() = bodyType
            override fun adapt(call: Call<Any>): Call<guangzhou<Any>> = WrapperCall(call)
        }
    }

    private class WrapperCall<T>(private val delegate: Call<T>) : Call<guangzhou<T>> {
        override fun enqueue(callback: Callback<guangzhou<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    callback.onResponse(this@WrapperCall, Response.success(wrap(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onResponse(this@WrapperCall, Response.success(guangzhou.Exception(t)))
                }
            })
        }

        override fun execute(): Response<guangzhou<T>> = Response.success(
            try { wrap(delegate.execute()) } catch (e: Exception) { guangzhou.Exception(e) }
        )

        private fun wrap(response: Response<T>): guangzhou<T> =
            if (response.isSuccessful) guangzhou.Success(response) else guangzhou.Error(response)

        override fun clone(): Call<guangzhou<T>> = WrapperCall(delegate.clone())
        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
